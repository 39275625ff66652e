// Stand-in for Minecraft 1.21.1's MutableComponent: a text or translation key, its style and appended parts.
package net.minecraft.network.chat;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.neoforged.fml.ModList;

import org.jetbrains.annotations.Nullable;

public final class MutableComponent implements Component {
    private static final Map<String, JsonObject> LANGUAGES = new ConcurrentHashMap<>();

    private final @Nullable String text;
    private final @Nullable String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(@Nullable String text, @Nullable String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    /** The colour is the renderer's: getString shows the text alone. */
    public MutableComponent withStyle(ChatFormatting format) {
        // The format is ignored here, whereas Minecraft's withStyle applies it to the component's
        // style.
        return this;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder(text != null ? text : translate());
        siblings.forEach(sibling -> out.append(sibling.getString()));
        return out.toString();
    }

    private String translate() {
        Object[] shown = Arrays.stream(args)
                .map(arg -> arg instanceof Component component ? component.getString() : String.valueOf(arg))
                .toArray();
        // Only en_us files are read, not the game's selected language. The namespaces are searched
        // in sorted order and the first that defines the key wins. A key found nowhere gives the
        // key itself.
        Set<String> namespaces = new TreeSet<>(ModList.get().loadedMods());
        namespaces.add("minecraft");
        for (String namespace : namespaces) {
            JsonObject language = LANGUAGES.computeIfAbsent(namespace, MutableComponent::load);
            if (language.has(key)) {
                return String.format(language.get(key).getAsString(), shown);
            }
        }
        return key;
    }

    private static JsonObject load(String namespace) {
        var in = MutableComponent.class.getResourceAsStream("/assets/" + namespace + "/lang/en_us.json");
        if (in == null) {
            return new JsonObject();
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
