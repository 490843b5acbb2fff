package Core;

/**
 * Something to run later: a button's, a message's or a request's outcome.
 */
public interface Action {
	void execute();
}
