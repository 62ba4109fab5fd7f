package jp.or.telvelio.sakurai.tools.masschroviewer;

/**
 * @brief Definitions.
 */
public class Def {
	
}
