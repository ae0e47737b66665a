// Stand-in for Fabric Loader's Mixin bootstrap.
package standin;

import java.lang.instrument.*;
import java.lang.reflect.*;
import java.security.*;
import org.spongepowered.asm.launch.*;
import org.spongepowered.asm.mixin.*;

/**
 * Mixins are applied by a Java agent that transforms classes as they load, while Fabric Loader
 * applies them inside its own class loader.
 */
public class MixinAgent implements ClassFileTransformer {
    private static final String[] SKIP = {"java/", "javax/", "jdk/", "sun/", "com/sun/", "org/spongepowered/",
            "org/objectweb/asm/", "com/google/common/", "standin/Mixin"};
    private final ThreadLocal<Boolean> busy = ThreadLocal.withInitial(() -> false);

    public static void premain(String args, Instrumentation inst) throws Exception {
        MixinBootstrap.init();
        Mixins.addConfiguration("minecrafthelden.mixins.json");
        Method go = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        go.setAccessible(true);
        go.invoke(null, MixinEnvironment.Phase.INIT);
        go.invoke(null, MixinEnvironment.Phase.DEFAULT);
        inst.addTransformer(new MixinAgent());
    }

    @Override
    public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain pd, byte[] bytes) {
        if (loader == null || redefined != null || name == null || busy.get()) return null;
        for (String s : SKIP) if (name.startsWith(s)) return null;
        busy.set(true);
        try {
            String n = name.replace('/', '.');
            byte[] out = MixinService.transformer.transformClassBytes(n, n, bytes);
            return out == bytes ? null : out;
        } catch (Throwable t) {
            System.err.println("Mixin failed on " + name + ":");
            t.printStackTrace();
            return new byte[]{0};
        } finally {
            busy.set(false);
        }
    }
}
