// Stand-in for the game's Minecraft: the client singleton holding the game folder, account, screens and managers.
package net.minecraft.client;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.minecraft.MinecraftSessionService;
import java.io.File;
import java.net.Proxy;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.multiplayer.ClientNetwork;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.renderer.MapRenderer;
import net.minecraft.client.renderer.PlayerSkinRenderCache;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.texture.AtlasManager;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.chat.Component;
import net.minecraft.server.Services;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.thread.ReentrantBlockableEventLoop;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.validation.DirectoryValidator;
import org.jspecify.annotations.Nullable;
import org.slf4j.LoggerFactory;

public class Minecraft extends ReentrantBlockableEventLoop<Runnable> {
    private static Minecraft instance;

    public final File gameDirectory;
    public final Font font = new Font();
    public final Gui gui;
    public @Nullable Level level;
    private final User user;
    private final GameProfile gameProfile;
    private final Services services = new Services(new MinecraftSessionService());
    private final TextureManager textureManager = new TextureManager();
    private final PlayerSkinRenderCache playerSkinRenderCache = new PlayerSkinRenderCache();
    private final ModelManager modelManager = new ModelManager();
    private @Nullable ClientPacketListener connection;
    private @Nullable IntegratedServer singleplayerServer;
    private final AtomicInteger pendingTasks = new AtomicInteger();
    private boolean ranTask;

    public Minecraft(File gameDirectory, User user, GameProfile gameProfile) {
        super("Client", false);
        this.gameDirectory = gameDirectory;
        this.user = user;
        this.gameProfile = gameProfile;
        instance = this;
        this.gui = new Gui();
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public User getUser() {
        return user;
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    public Services services() {
        return services;
    }

    /**
     * This is always false here, while the game answers from its launch settings.
     */
    public boolean isDemo() {
        return false;
    }

    public @Nullable ClientPacketListener getConnection() {
        return connection;
    }

    public void setConnection(@Nullable ClientPacketListener connection) {
        this.connection = connection;
    }

    public @Nullable IntegratedServer getSingleplayerServer() {
        return singleplayerServer;
    }

    public void setSingleplayerServer(@Nullable IntegratedServer singleplayerServer) {
        this.singleplayerServer = singleplayerServer;
    }

    public boolean isLocalServer() {
        return singleplayerServer != null;
    }

    @Override
    public void execute(Runnable runnable) {
        pendingTasks.incrementAndGet();
        super.execute(runnable);
    }

    @Override
    protected void doRunTask(Runnable task) {
        try {
            super.doRunTask(task);
        } finally {
            ranTask = true;
            pendingTasks.decrementAndGet();
        }
    }

    /** Runs queued tasks for a while; after tasks ran, draws a frame of the open screen, as the game's loop does. */
    public void runFrame() {
        waitForTasks();
        if (ranTask && gui.screen() != null) {
            ranTask = false;
            try {
                gui.screen().extractRenderState(new GuiGraphicsExtractor(), gui.mouseX, gui.mouseY, 0);
            } catch (RuntimeException e) {
                LoggerFactory.getLogger(Minecraft.class).error("Error drawing {}", gui.screen(), e);
            }
        }
    }

    /** Whether tasks are queued or running on the client thread. */
    public boolean isBusy() {
        return pendingTasks.get() > 0;
    }

    /** Leaves the world: closes the connection, forgets the level and goes back to the title screen. */
    public void disconnectFromWorld(Component message) {
        ClientNetwork.leave(message);
        connection = null;
        level = null;
        singleplayerServer = null;
        gui.setScreen(new TitleScreen());
    }

    /**
     * This is always NO_PROXY here, while the game returns the proxy it was started with.
     */
    public Proxy getProxy() {
        return Proxy.NO_PROXY;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    public PlayerSkinRenderCache playerSkinRenderCache() {
        return playerSkinRenderCache;
    }

    public ModelManager getModelManager() {
        return modelManager;
    }

    /**
     * Each of these getters builds a new, empty object on every call, so nothing set on one result
     * is seen through the next call; the game returns the single instance it holds.
     */
    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return new EntityRenderDispatcher();
    }

    public ItemModelResolver getItemModelResolver() {
        return new ItemModelResolver();
    }

    public MapRenderer getMapRenderer() {
        return new MapRenderer();
    }

    public AtlasManager getAtlasManager() {
        return new AtlasManager();
    }

    /**
     * This is always null here, while the game always holds a resource manager once it has
     * started.
     */
    public @Nullable ResourceManager getResourceManager() {
        return null;
    }

    public DirectoryValidator directoryValidator() {
        return new DirectoryValidator();
    }
}
