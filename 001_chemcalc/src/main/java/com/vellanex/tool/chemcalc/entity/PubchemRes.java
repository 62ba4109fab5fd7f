/*
 * Declares an empty class with no fields or methods.
 */
package com.vellanex.tool.chemcalc.entity;

public class PubchemRes {

}
