package com.renratia.events;

public class Events {
    /** Posted on the default EventBus when the game's activity pauses. */
    public static class OnPauseEvent {
    }
}
