/*
 * Action whose execute prints a log line, then passes its stored ScoreScreen to the static
 * ScoreScreen.saveScore.
 */
package unnamed;

import Core.Action;

final class SaveListener implements  Action
{
	private final ScoreScreen owner;

	SaveListener(ScoreScreen owner) {
		this.owner = owner;
	}

	public final void execute()
	{
		System.out.println("Save----------------");
		ScoreScreen.saveScore(this.owner);
	}
}
