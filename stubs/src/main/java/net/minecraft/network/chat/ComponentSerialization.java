// Stand-in for Minecraft's ComponentSerialization: Component <-> JSON text ({"text"|"translate","with","color",...,"extra"}).
package net.minecraft.network.chat;

import com.google.gson.*;
import com.mojang.serialization.Codec;
import net.minecraft.network.chat.contents.PlainTextContents;
import net.minecraft.network.chat.contents.TranslatableContents;

public final class ComponentSerialization {
    private ComponentSerialization() {}
    /** Saved as the JSON text of the component (a string), so it works with any ops. */
    public static final Codec<Component> CODEC = Codec.STRING.xmap(ComponentSerialization::fromJsonString, ComponentSerialization::toJsonString);

    public static String toJsonString(Component c) { return toJson(c).toString(); }
    public static Component fromJsonString(String s) {
        try { return fromJson(JsonParser.parseString(s)); } catch (RuntimeException e) { return Component.literal(s); }
    }

    public static JsonElement toJson(Component c) {
        JsonObject o = new JsonObject();
        if (c.getContents() instanceof TranslatableContents t) {
            o.addProperty("translate", t.getKey());
            if (t.getFallback() != null) o.addProperty("fallback", t.getFallback());
            if (t.getArgs().length > 0) {
                JsonArray with = new JsonArray();
                for (Object a : t.getArgs()) {
                    if (a instanceof Component ac) with.add(toJson(ac));
                    else if (a instanceof Number n) with.add(n);
                    else if (a instanceof Boolean b) with.add(b);
                    else with.add(String.valueOf(a));
                }
                o.add("with", with);
            }
        } else o.addProperty("text", c.getContents().resolve());
        Style s = c.getStyle();
        if (s.color() != null) o.addProperty("color", s.color().serialize());
        if (s.bold() != null) o.addProperty("bold", s.bold());
        if (s.italic() != null) o.addProperty("italic", s.italic());
        if (s.underlined() != null) o.addProperty("underlined", s.underlined());
        if (s.strikethrough() != null) o.addProperty("strikethrough", s.strikethrough());
        if (s.obfuscated() != null) o.addProperty("obfuscated", s.obfuscated());
        if (!c.getSiblings().isEmpty()) { JsonArray extra = new JsonArray(); for (Component x : c.getSiblings()) extra.add(toJson(x)); o.add("extra", extra); }
        return o;
    }

    public static MutableComponent fromJson(JsonElement e) {
        if (e.isJsonPrimitive()) return Component.literal(e.getAsString());
        if (e.isJsonArray()) {
            // Every element becomes a sibling of an empty root, whereas Minecraft makes the first
            // element the root and appends the rest, which then inherit its style.
            MutableComponent m = Component.empty(); for (JsonElement x : e.getAsJsonArray()) m.append(fromJson(x)); return m;
        }
        JsonObject o = e.getAsJsonObject();
        MutableComponent m;
        if (o.has("translate")) {
            Object[] args = new Object[0];
            if (o.has("with")) {
                JsonArray w = o.getAsJsonArray("with"); args = new Object[w.size()];
                for (int i = 0; i < w.size(); i++) {
                    JsonElement a = w.get(i);
                    args[i] = a.isJsonPrimitive() ? (a.getAsJsonPrimitive().isNumber() ? a.getAsNumber() : a.getAsJsonPrimitive().isBoolean() ? (Object) a.getAsBoolean() : a.getAsString()) : fromJson(a);
                }
            }
            m = new MutableComponent(new TranslatableContents(o.get("translate").getAsString(), o.has("fallback") ? o.get("fallback").getAsString() : null, args));
        } else m = new MutableComponent(new PlainTextContents(o.has("text") ? o.get("text").getAsString() : ""));
        Style s = Style.EMPTY;
        if (o.has("color")) {
            String col = o.get("color").getAsString();
            net.minecraft.ChatFormatting f = net.minecraft.ChatFormatting.getByName(col);
            // An unknown colour name is silently dropped here, whereas Minecraft rejects it as an
            // invalid colour.
            s = f != null ? s.withColor(f) : col.startsWith("#") ? s.withColor(Integer.parseInt(col.substring(1), 16)) : s;
        }
        if (o.has("bold")) s = s.withBold(o.get("bold").getAsBoolean());
        if (o.has("italic")) s = s.withItalic(o.get("italic").getAsBoolean());
        if (o.has("underlined")) s = s.withUnderlined(o.get("underlined").getAsBoolean());
        if (o.has("strikethrough")) s = s.withStrikethrough(o.get("strikethrough").getAsBoolean());
        if (o.has("obfuscated")) s = s.withObfuscated(o.get("obfuscated").getAsBoolean());
        m.setStyle(s);
        if (o.has("extra")) for (JsonElement x : o.getAsJsonArray("extra")) m.append(fromJson(x));
        return m;
    }
}
