// Stand-in for Minecraft's Resource: one file of a pack, opened on demand.
package net.minecraft.server.packs.resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class Resource {
    private final URL url;
    /**
     * Stored but not exposed; Minecraft's Resource returns it from sourcePackId().
     */
    private final String sourcePack;
    public Resource(String sourcePack, URL url) { this.sourcePack = sourcePack; this.url = url; }
    public InputStream open() throws IOException { return url.openStream(); }
    public BufferedReader openAsReader() throws IOException { return new BufferedReader(new InputStreamReader(open(), StandardCharsets.UTF_8)); }
    public URL url() { return url; }
}
