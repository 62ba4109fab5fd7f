package org.openscience.cdk;

/**
 * Stand-in for CDK 1.4's org.openscience.cdk.Molecule, which later CDK versions dropped.
 * It is the AtomContainer of the CDK version the build uses, under the old name.
 */
public class Molecule extends AtomContainer {
}
