package unnamed;

/**
 * Stand-in for the realtime database's value listener.
 */
public interface ValueListener {
    void onDataChange(Snapshot dataSnapshot);

    void onCancelled(ReadError databaseError);
}
