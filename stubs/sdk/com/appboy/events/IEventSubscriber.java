// Stand-in for the Appboy SDK's event subscriber interface (no registry serves Appboy).
package com.appboy.events;

public interface IEventSubscriber<T> {
    void trigger(T message);
}
