// Stand-in for Minecraft 1.21.1's Component: chat text, literal or translated.
package net.minecraft.network.chat;

public interface Component {
    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

    /** Host side: the text as shown, translated from assets/<ns>/lang/en_us.json. */
    String getString();
}
