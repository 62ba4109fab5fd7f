/*
 * Entry point that builds the MS2 preparation logic and runs all of its steps.
 */
package jp.or.telvelio.sakurai.powerget.batch.analysis.msmspreparation;

public class ServiceMs2Prep {

	private LogicMs2Prep logic = null;

	public ServiceMs2Prep() {

		logic = new LogicMs2Prep();

	}

	public void doPreparation() {

		logic.doAll();

	}

}
