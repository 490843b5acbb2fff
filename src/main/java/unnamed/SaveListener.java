package unnamed;

import Core.SaveHandler;

final class SaveListener implements  SaveHandler
{
	private final ScoreScreen owner;

	SaveListener(ScoreScreen owner) {
		this.owner = owner;
	}

	public final void onSave()
	{
		System.out.println("Save----------------");
		// Forwards the save callback to the screen this listener was built for.
		ScoreScreen.saveScore(this.owner);
	}
}
