// Stand-in for CameraX's SurfaceConfig (camera device; not served by any registry reached): a
// surface type and size pair.
package androidx.camera.core;

public class SurfaceConfig {

    public enum ConfigType { PRIV, YUV, JPEG, RAW }

    public enum ConfigSize { VGA, PREVIEW, RECORD, MAXIMUM }

    public final ConfigType configType;
    public final ConfigSize configSize;

    private SurfaceConfig(ConfigType configType, ConfigSize configSize) {
        this.configType = configType;
        this.configSize = configSize;
    }

    public static SurfaceConfig create(ConfigType configType, ConfigSize configSize) {
        return new SurfaceConfig(configType, configSize);
    }
}
