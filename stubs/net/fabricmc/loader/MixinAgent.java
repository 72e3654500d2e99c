// Stand-in for Fabric Loader's mixin set-up (stubs/): a java agent that applies the mixin configs named
// in every fabric.mod.json to the game's classes (net/minecraft/...) as they load. A mixin that cannot
// be applied stops the process, as the game crashes then.
package net.fabricmc.loader;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.security.ProtectionDomain;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

public final class MixinAgent {
    public static void premain(String args, Instrumentation instrumentation) {
        System.setProperty("mixin.service", LoaderMixinService.class.getName());
        MixinBootstrap.init();
        for (JsonObject mod : Loader.mods()) {
            if (mod.has("mixins")) for (JsonElement config : mod.getAsJsonArray("mixins")) Mixins.addConfiguration(config.getAsString());
        }
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        LoaderMixinService service = (LoaderMixinService) MixinService.getService();
        service.phase.accept(MixinEnvironment.Phase.DEFAULT);
        IMixinTransformer transformer = service.transformer();
        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                if (name == null || !name.startsWith("net/minecraft/")) return null;
                try {
                    return transformer.transformClassBytes(name.replace('/', '.'), name.replace('/', '.'), bytes);
                } catch (Throwable t) {
                    t.printStackTrace();
                    Runtime.getRuntime().halt(1);
                    return null;
                }
            }
        });
    }
}
