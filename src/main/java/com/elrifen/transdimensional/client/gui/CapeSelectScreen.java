package com.elrifen.transdimensional.client.gui;

import com.elrifen.transdimensional.character.CharacterProfile;
import com.elrifen.transdimensional.client.character.CustomAppearance;
import com.elrifen.transdimensional.client.character.MojangCapeService;
import com.elrifen.transdimensional.client.character.SkinResolutionSupport;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.layouts.GridLayout;
import net.minecraft.client.gui.layouts.HeaderAndFooterLayout;
import net.minecraft.client.gui.layouts.LinearLayout;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.ClientAsset;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.PlayerModelType;
import net.minecraft.world.entity.player.PlayerSkin;

import org.jspecify.annotations.NonNull;
import org.jspecify.annotations.Nullable;
import org.lwjgl.PointerBuffer;
import org.lwjgl.system.MemoryStack;
import org.lwjgl.util.tinyfd.TinyFileDialogs;

/**
 * Cape picker. Lets the player choose no cape, a cape owned by their Minecraft account
 * ({@link MojangCapeService}), or a custom local PNG, with a live player-model preview of the
 * current selection.
 *
 * <p>The confirmed choice is reported through {@link Callback}, then the parent screen is restored.
 */
public class CapeSelectScreen extends Screen {
    private final Screen parent;
    private final Callback callback;

    // The character whose preview model shows the selected cape.
    private final UUID previewCharacterId;
    private final PlayerSkin bodySkin;

    /** Receives the confirmed cape choice. */
    public interface Callback {
        /**
         * pngOrEmpty is never null. It is an empty array when the mode is NONE or when no image
         * bytes were supplied.
         */
        void onCapeChosen(CharacterProfile.CapeMode mode, @Nullable String accountCapeId, byte[] pngOrEmpty);
    }

    /**
     * Array components would be compared by reference in the generated equals, so sameAs compares
     * the image bytes by content instead.
     */
    private record CapeChoice(CharacterProfile.CapeMode mode, @Nullable String accountCapeId, byte[] pngOrEmpty) {
        boolean sameAs(CapeChoice other) {
            return mode == other.mode
                && Objects.equals(accountCapeId, other.accountCapeId)
                && Arrays.equals(pngOrEmpty, other.pngOrEmpty);
        }
    }

    private List<MojangCapeService.CapeOption> ownedCapes = List.of();
    private boolean capesLoaded = false;
    private boolean pickerOpen = false;
    private CapeChoice selectedChoice;

    // Texture of the selected cape once it has loaded; a load is started at most once per selection.
    private ClientAsset.@Nullable Texture selectedCapeTexture;
    /**
     * Set once a cape load has been started for the current selection, so the per-frame preview
     * does not start another one. It is cleared when the selection changes or the selection has no
     * cape.
     */
    private boolean capeReloadPending;

    public CapeSelectScreen(Screen parent,
                            UUID previewCharacterId,
                            PlayerSkin bodySkin,
                            CharacterProfile.CapeMode currentMode,
                            @Nullable String currentAccountCapeId,
                            byte @Nullable [] currentCapePngOrNull,
                            Callback callback) {
        super(Component.translatable("transdimensional.cape_select.title"));
        this.parent = parent;
        this.callback = callback;
        this.previewCharacterId = previewCharacterId;
        this.bodySkin = bodySkin;
        // NONE always carries empty bytes, even if bytes were passed in, and a null image becomes
        // an empty array. The mode is kept as given either way.
        this.selectedChoice = new CapeChoice(currentMode, currentAccountCapeId,
            currentMode != CharacterProfile.CapeMode.NONE && currentCapePngOrNull != null ? currentCapePngOrNull : new byte[0]);
        // The fetch may complete off the client thread, so the fields and widgets are only touched
        // inside execute.
        MojangCapeService.fetchOwnedCapes().thenAccept(list -> Minecraft.getInstance().execute(() -> {
            this.ownedCapes = list;
            this.capesLoaded = true;
            rebuild();
        }));
    }

    @Override
    protected void init() {
        rebuild();
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        rebuild();
    }

    /**
     * Every widget is thrown away and recreated, so labels, selection markers and the custom
     * button's state always reflect the current fields. Any state change must be followed by a
     * call here.
     */
    private void rebuild() {
        clearWidgets();
        HeaderAndFooterLayout layout = new HeaderAndFooterLayout(this, 25, 32);

        LinearLayout header = layout.addToHeader(LinearLayout.vertical().spacing(4));
        header.defaultCellSetting().alignHorizontallyCenter();
        header.addChild(new StringWidget(this.title, this.font));

        LinearLayout content = LinearLayout.vertical().spacing(4);
        content.defaultCellSetting().alignHorizontallyCenter();
        content.addChild(entryButton(
            Component.translatable("transdimensional.cape_select.none"),
            new CapeChoice(CharacterProfile.CapeMode.NONE, null, new byte[0])));

        // The custom entry is not built through entryButton. Its image bytes only exist after a
        // file is picked, so any CUSTOM selection marks it as selected.
        Component customLabel = Component.translatable(
            selectedChoice.mode() == CharacterProfile.CapeMode.CUSTOM
                ? "transdimensional.cape_select.custom_selected"
                : "transdimensional.cape_select.custom");
        Button customButton = Button.builder(customLabel, b -> pickCustomCape()).width(200).build();
        // Disabled while the file dialog is open.
        customButton.active = !pickerOpen;
        content.addChild(customButton);

        if (!capesLoaded) {
            content.addChild(new StringWidget(
                Component.translatable("transdimensional.cape_select.loading"), this.font));
        } else if (ownedCapes.isEmpty()) {
            content.addChild(new StringWidget(
                Component.translatable("transdimensional.cape_select.none_owned"), this.font));
        } else {
            for (MojangCapeService.CapeOption option : ownedCapes) {
                // Mark the cape this account is currently wearing.
                Component label = option.active()
                    ? Component.translatable("transdimensional.cape_select.entry_active", option.alias())
                    : Component.literal(option.alias());
                content.addChild(entryButton(
                    label,
                    new CapeChoice(CharacterProfile.CapeMode.ACCOUNT, option.id(), option.png())));
            }
        }
        layout.addToContents(content);

        GridLayout footer = new GridLayout().columnSpacing(8);
        GridLayout.RowHelper row = footer.createRowHelper(2);
        row.addChild(Button.builder(CommonComponents.GUI_DONE, b -> confirm()).width(95).build());
        // Cancel returns without invoking the callback, so the selection is discarded.
        row.addChild(Button.builder(CommonComponents.GUI_CANCEL, b -> onClose()).width(95).build());
        layout.addToFooter(footer);

        layout.visitWidgets(this::addRenderableWidget);
        layout.arrangeElements();
    }

    /**
     * A button is marked selected only when mode, account cape id and image bytes all match the
     * current selection.
     */
    private Button entryButton(Component label, CapeChoice choice) {
        boolean isSelected = choice.sameAs(selectedChoice);
        Component shown = isSelected
            ? Component.translatable("transdimensional.cape_select.entry_selected", label)
            : label;
        return Button.builder(shown, b -> select(choice)).width(200).build();
    }

    /**
     * Resetting the pending flag lets the next frame start a load for the new selection's bytes.
     */
    private void select(CapeChoice choice) {
        this.selectedChoice = choice;
        // Invalidate the cached cape so the preview loads the new selection.
        CustomAppearance.invalidateCape(this.previewCharacterId);
        this.selectedCapeTexture = null;
        this.capeReloadPending = false;
        rebuild();
    }

    /**
     * The callback runs before the parent screen is restored.
     */
    private void confirm() {
        this.callback.onCapeChosen(selectedChoice.mode(), selectedChoice.accountCapeId(), selectedChoice.pngOrEmpty());
        minecraft.gui.setScreen(parent);
    }

    @Override
    public void extractRenderState(@NonNull GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        PlayerSkin previewSkin = resolvePreviewSkin();
        boolean slim = previewSkin.model() == PlayerModelType.SLIM;
        // Full-body preview, turned around so the selected cape is visible.
        int previewSize = 90;
        // With fullModel the render rect grows 100 px on every side. Here it spans (-92, -60) to
        // (198, 230) around the 90 px portrait at (8, 40).
        CharacterPortraitRenderer.draw(graphics,
            8,
            40,
            previewSize,
            this.previewCharacterId,
            "", // no nametag in the selection preview
            () -> null, // no saved tag; the body is a blank slate for cape selection
            previewSkin,
            slim,
            partialTick,
            // showBack: the cape faces the viewer.
            true,
            // fullModel: draw the whole body.
            true);
    }

    /**
     * Called every frame. Any selection without image bytes shows the bare body skin.
     */
    private PlayerSkin resolvePreviewSkin() {
        if (selectedChoice.mode() == CharacterProfile.CapeMode.NONE || selectedChoice.pngOrEmpty().length == 0) {
            // No cape to show: clear any cape state.
            selectedCapeTexture = null;
            capeReloadPending = false;
            return bodySkin;
        }
        // Use the cape if it has loaded, otherwise start loading it once. Until a texture is
        // available the preview shows the plain body skin.
        Optional<ClientAsset.Texture> loaded = CustomAppearance.getCapeIfLoaded(this.previewCharacterId);
        if (loaded.isPresent()) {
            capeReloadPending = false;
            selectedCapeTexture = loaded.get();
        } else if (!capeReloadPending) {
            capeReloadPending = true;
            CustomAppearance.loadArbitraryCape(this.previewCharacterId, selectedChoice.pngOrEmpty());
        }
        // Only the cape is swapped. Body texture and model type always come from the body skin.
        return selectedCapeTexture != null
            ? PlayerSkin.insecure(bodySkin.body(), selectedCapeTexture, null, bodySkin.model())
            : bodySkin;
    }

    /**
     * The file dialog blocks until closed, so it runs on its own thread. The custom button is
     * disabled first so a second dialog cannot be opened meanwhile.
     */
    private void pickCustomCape() {
        this.pickerOpen = true;
        rebuild();
        Thread pickerThread = new Thread(() -> {
            Path chosen;
            // MemoryStack is per thread, so it is pushed on the picker thread. The filter string
            // lives on that stack and must stay allocated until the dialog returns.
            try (MemoryStack stack = MemoryStack.stackPush()) {
                PointerBuffer filters = stack.mallocPointer(1);
                filters.put(stack.UTF8("*.png"));
                // flip sets the limit to the one written pointer, so the dialog sees exactly one
                // filter.
                filters.flip();
                String selected = TinyFileDialogs.tinyfd_openFileDialog(
                    "Select a cape",
                    null,
                    filters,
                    "PNG images",
                    false);
                // A null result means the dialog was canceled.
                chosen = selected != null ? Path.of(selected) : null;
            }

            // Apply the result on the client thread.
            minecraft.execute(() -> {
                // This is cleared before handling the file so the rebuild that follows re-enables
                // the custom button.
                pickerOpen = false;
                if (chosen != null) {
                    handleCustomCapeFile(chosen);
                } else {
                    // Picker canceled, update the screen accordingly.
                    rebuild();
                }
            });
        }, "transdimensional-cape-picker");
        // Daemon so a lingering native dialog never keeps the JVM alive on shutdown.
        pickerThread.setDaemon(true);
        pickerThread.start();
    }

    /**
     * Unsupported dimensions or a read failure leave the selection unchanged. Only a rebuild runs,
     * which re-enables the custom button.
     */
    private void handleCustomCapeFile(Path chosen) {
        try {
            // Reject images with unsupported cape dimensions rather than storing a file that would
            // never render.
            SkinResolutionSupport.Dimensions dims = SkinResolutionSupport.readDimensions(chosen);
            if (!SkinResolutionSupport.isSupportedCapeDimensions(dims.width(), dims.height())) {
                rebuild();
                return;
            }
            select(new CapeChoice(CharacterProfile.CapeMode.CUSTOM, null, Files.readAllBytes(chosen)));
        } catch (IOException ignored) {
            rebuild();
        }
    }

    /**
     * Closing with Escape behaves like Cancel: the parent is restored and the callback is not
     * invoked. The discarded selection's cape is dropped from the preview key, so the parent's
     * preview loads the cape it still holds.
     */
    @Override
    public void onClose() {
        CustomAppearance.invalidateCape(this.previewCharacterId);
        minecraft.gui.setScreen(parent);
    }
}
