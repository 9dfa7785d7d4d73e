// Stand-in for Mod Menu's ModMenuApi: the "modmenu" entrypoint that offers a settings screen.
package com.terraformersmc.modmenu.api;

public interface ModMenuApi {
    default ConfigScreenFactory<?> getModConfigScreenFactory() {
        return parent -> null;
    }
}
