// Stand-in for NeoForge 21.1's FMLCommonSetupEvent: the mod bus's setup event, with work queued for after it.
package net.neoforged.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.bus.api.Event;

public final class FMLCommonSetupEvent extends Event {
    private final List<Runnable> work = new ArrayList<>();

    public void enqueueWork(Runnable task) {
        // This stub returns nothing, unlike NeoForge, whose enqueueWork gives a CompletableFuture
        // for the queued task.
        work.add(task);
    }

    /** Host side: the loader runs the queued work once the event has been posted. */
    public void runEnqueuedWork() {
        work.forEach(Runnable::run);
        work.clear();
    }
}
