// Stand-in for Minecraft's WeatherData: the rain/thunder state and its timers.
package net.minecraft.world.level.saveddata;

public class WeatherData extends SavedData {
    private int clearWeatherTime, rainTime, thunderTime;
    private boolean raining, thundering;
    public int getClearWeatherTime() { return clearWeatherTime; }
    public void setClearWeatherTime(int t) { clearWeatherTime = t; setDirty(); }
    public int getRainTime() { return rainTime; }
    public void setRainTime(int t) { rainTime = t; setDirty(); }
    public int getThunderTime() { return thunderTime; }
    public void setThunderTime(int t) { thunderTime = t; setDirty(); }
    public boolean isRaining() { return raining; }
    public void setRaining(boolean b) { raining = b; setDirty(); }
    public boolean isThundering() { return thundering; }
    public void setThundering(boolean b) { thundering = b; setDirty(); }
}
