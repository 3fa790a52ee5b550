// Stand-in for CameraX's SurfaceCombination (camera device; not served by any registry reached):
// a list of surface configs.
package androidx.camera.core;

import java.util.ArrayList;
import java.util.List;

public class SurfaceCombination {

    public final List<SurfaceConfig> configs = new ArrayList<>();

    public boolean addSurfaceConfig(SurfaceConfig config) {
        return configs.add(config);
    }
}
