package app.data;

/** Gets the result of a background job, delivered through a {@link CallbackHandler}. */
public interface Listener {
    void onWorkFinished(Object object);
}
