/*
 * Lets the player name a character and pick a skin file, skin model, cape and game kind, with a
 * live portrait preview, then saves it to character files in the game directory or only as a
 * profile handed to the caller, depending on the source. createNew and editExisting share one
 * constructor, which fills the pending fields from the edited profile or from asynchronous account
 * skin and cape fetches. init builds the widgets, and their handlers change those pending fields
 * and invalidate the cached preview textures. Each frame, extractRenderState resolves a preview
 * skin: it requests custom textures once and reuses the last result until they load. The file
 * picker and the save run on daemon threads and hand results back through minecraft.execute; a
 * save ends in the onSaved callback and a return to the parent screen.
 */
package com.elrifen.transdimensional.client.gui;

import com.elrifen.transdimensional.character.CharacterManager;
import com.elrifen.transdimensional.character.CharacterProfile;
import com.elrifen.transdimensional.client.character.AccountTextureService;
import com.elrifen.transdimensional.client.character.CustomAppearance;
import com.elrifen.transdimensional.client.character.SkinModelDetector;
import com.elrifen.transdimensional.client.character.SkinResolutionSupport;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Consumer;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.ImageButton;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.WidgetSprites;
import net.minecraft.client.gui.layouts.GridLayout;
import net.minecraft.client.gui.layouts.HeaderAndFooterLayout;
import net.minecraft.client.gui.layouts.LinearLayout;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.ClientAsset;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.PlayerModelType;
import net.minecraft.world.entity.player.PlayerSkin;
import net.minecraft.world.item.component.ResolvableProfile;

import org.jspecify.annotations.NonNull;
import org.jspecify.annotations.Nullable;
import org.lwjgl.PointerBuffer;
import org.lwjgl.system.MemoryStack;
import org.lwjgl.util.tinyfd.TinyFileDialogs;

/**
 * The single character editor used for both creating a new character and editing an existing one.
 */
public class CreateCharacterScreen extends Screen {

    /**
     * Game kind the character is created with; key is the translation key shown on the kind
     * button. Declaration order matters because allowedKinds is searched with Arrays.binarySearch,
     * which compares enum constants by ordinal, and each array built in the constructor lists its
     * kinds in that order.
     */
    private enum Kind {
        DEFAULT("transdimensional.create_character.kind_default"),
        HARDCORE("transdimensional.create_character.kind_hardcore"),
        CREATIVE("transdimensional.create_character.kind_creative");

        final String key;

        Kind(final String key) {
            this.key = key;
        }
    }

    /**
     * Normal and highlighted sprites for the small button that resets the skin to the account's
     * own.
     */
    private static final Identifier RESET_SKIN_SPRITE =
            Identifier.fromNamespaceAndPath(
                    "transdimensional", "reset_skin");
    private static final Identifier RESET_SKIN_HIGHLIGHTED_SPRITE =
            Identifier.fromNamespaceAndPath(
                    "transdimensional", "reset_skin_highlighted");
    /** Preview id used while creating a character that has no id yet. */
    private static final UUID PREVIEW_CHARACTER_ID = new UUID(0L, 0L);

    private final Screen parent;
    private final CharacterSource source;
    /**
     * Receives the saved character on the render thread, just before the screen returns to parent.
     */
    private final Consumer<CharacterSource.SavedCharacter> onSaved;
    /**
     * Null while creating a new character; otherwise the profile being edited, which a local save
     * mutates in place.
     */
    private final @Nullable CharacterProfile editing;

    /**
     * Header of 176 and footer of 32 pixels; the contents column sits between them and is placed
     * by repositionElements.
     */
    private final HeaderAndFooterLayout layout = new HeaderAndFooterLayout(this, 176, 32);
    private EditBox nameBox;
    private Button skinButton;
    private Button skinModelButton;
    private Button capeButton;
    private Button kindButton;
    private Button createButton;
    /**
     * Path of a picked skin file, not its bytes; the file is only read when saving.
     */
    private Path chosenSkinPng;
    /**
     * True after the reset button, until a new file is picked; it overrides both a picked file and
     * a stored skin in every skin check.
     */
    private boolean resetSkinRequested;
    private boolean slimModel;
    private Kind kind;
    /**
     * Kinds the kind button may cycle through, in declaration order; never empty, so index 0 is
     * always a valid fallback.
     */
    private final Kind[] allowedKinds;
    /** Pending cape choice, committed on save. */
    private CharacterProfile.CapeMode capeMode = CharacterProfile.CapeMode.NONE;
    /**
     * Id of the chosen account cape, saved alongside CapeMode.ACCOUNT.
     */
    private @Nullable String accountCapeId;
    /**
     * Image bytes of the pending cape; null when no cape image is known, which makes the preview
     * show no cape.
     */
    private byte @Nullable [] chosenCapePng;
    /** Set once a cape is confirmed in the cape picker, so the account cape no longer fills in. */
    private boolean capeChosen;
    /** Last fully resolved preview skin (body + current cape). */
    private @Nullable PlayerSkin lastPreviewSkin;
    /**
     * Body texture of the last matching custom skin; cleared whenever the skin preview is
     * invalidated or no custom skin is wanted.
     */
    private ClientAsset.@Nullable Texture lastPreviewBodyTexture;
    /**
     * Set once a skin load has been requested, so the per-frame preview asks only once; cleared
     * when the load appears or the preview is invalidated.
     */
    private boolean previewSkinReloadPending;
    /** Preview cape texture for {@link #capeMode}. */
    private ClientAsset.@Nullable Texture lastPreviewCapeTexture;
    /**
     * Same once-only guard as previewSkinReloadPending, for the preview cape.
     */
    private boolean previewCapeReloadPending;

    /**
     * Passes no edited profile, which selects the create title, account-based defaults and the
     * new-character branches of save.
     */
    public static CreateCharacterScreen createNew(
            final Screen parent,
            final CharacterSource source,
            final Consumer<CharacterSource.SavedCharacter> onSaved) {
        return new CreateCharacterScreen(parent, source, onSaved, null);
    }

    /**
     * Opens the editor for {@code editing}: pre-filled, the same code path a fresh character takes —
     * only the persistence target differs, decided by {@link CharacterSource#persistsLocally()}.
     */
    public static CreateCharacterScreen editExisting(
            final Screen parent,
            final CharacterSource source,
            final CharacterProfile character,
            final Consumer<CharacterSource.SavedCharacter> onSaved) {
        return new CreateCharacterScreen(parent, source, onSaved, character);
    }

    /**
     * All instances come from createNew or editExisting.
     */
    private CreateCharacterScreen(
            final Screen parent,
            final CharacterSource source,
            final Consumer<CharacterSource.SavedCharacter> onSaved,
            final @Nullable CharacterProfile editing) {
        super(Component.translatable(editing == null
                ? "transdimensional.create_character.title"
                : "transdimensional.create_character.edit_title"));
        this.parent = parent;
        this.source = source;
        this.onSaved = onSaved;
        this.editing = editing;
        // A forced creative flag narrows the kinds the button cycles through.
        this.allowedKinds = source.forcedCreative()
                .map(creative -> creative
                        ? new Kind[] {Kind.CREATIVE}
                        : new Kind[] {Kind.DEFAULT, Kind.HARDCORE})
                .orElse(Kind.values());
        // Hardcore is checked before creative, so a profile flagged as both opens as HARDCORE.
        this.kind = editing != null
                ? (editing.isHardcore() ? Kind.HARDCORE : editing.isCreative() ? Kind.CREATIVE : Kind.DEFAULT)
                : allowedKinds[0];
        // An edited kind that the source does not allow becomes the first allowed kind.
        if (Arrays.binarySearch(allowedKinds, kind) < 0) {
            kind = allowedKinds[0];
        }
        if (editing != null) {
            slimModel = editing.isSlimModel();
            capeMode = editing.capeMode();
            accountCapeId = editing.accountCapeId();
            // A stored cape mode with no stored image falls back to NONE, so the label and the
            // save never claim a cape without bytes; capePngOrEmpty returns an empty array for a
            // missing cape.
            if (capeMode != CharacterProfile.CapeMode.NONE) {
                byte[] existing = source.capePngOrEmpty(editing.characterId());
                chosenCapePng = existing.length > 0 ? existing : null;
                if (chosenCapePng == null) {
                    capeMode = CharacterProfile.CapeMode.NONE;
                }
            }
        } else {
            // The account's current skin decides the default model for a brand-new character.
            // It is fetched asynchronously and only applied if no other skin was chosen meanwhile.
            AccountTextureService.fetchSkin().thenAccept(result -> result.ifPresent(r -> minecraft.execute(() -> {
                // A picked file or a reset made while the fetch ran wins over the account model.
                // skinModelButton is null if init has not run yet; the label is then built from
                // slimModel later.
                if (chosenSkinPng == null && !resetSkinRequested) {
                    slimModel = r.slim();
                    if (skinModelButton != null) {
                        skinModelButton.setMessage(skinModelLabel());
                    }
                }
            })));
            AccountTextureService.fetchCape()
                    .thenAccept(cape -> minecraft.execute(() -> {
                        // Only fills in the account cape while no cape is chosen, so a selection
                        // made before the download finished is kept, No Cape too.
                        if (cape.isPresent() && !capeChosen) {
                            capeMode = CharacterProfile.CapeMode.ACCOUNT;
                            chosenCapePng = cape.get();
                            if (capeButton != null) {
                                capeButton.setMessage(capeLabel());
                            }
                            // Drops any cached preview cape so the next frame loads the account
                            // cape bytes.
                            invalidateCapePreview();
                        }
                    }));
        }
    }

    @Override
    protected void init() {
        // Runs on first open and again whenever the screen is set anew, for example after
        // returning from the cape picker. Every widget is rebuilt from the pending fields, so
        // choices made before survive.
        LinearLayout body = LinearLayout.vertical().spacing(8);
        body.defaultCellSetting().alignHorizontallyCenter();
        nameBox = new EditBox(this.font, 200, 20, Component.translatable("selectWorld.enterName"));
        if (editing != null) {
            // The value is set before the responder is attached, so no responder runs while
            // createButton is still null.
            nameBox.setValue(editing.name());
        }
        nameBox.setResponder(ignored -> updateCreateButtonActive());
        body.addChild(nameBox);
        LinearLayout skinRow = LinearLayout.horizontal().spacing(4);
        skinButton = Button.builder(currentSkinLabel(), b -> pickSkinFile())
                .width(176)
                .build();
        skinRow.addChild(skinButton);
        ImageButton resetSkinButton =
                new ImageButton(
                        0,
                        0,
                        20,
                        20,
                        new WidgetSprites(
                                RESET_SKIN_SPRITE,
                                RESET_SKIN_HIGHLIGHTED_SPRITE),
                        b -> resetSkinToAccount());
        resetSkinButton.setTooltip(Tooltip.create(Component.translatable("transdimensional.create_character.reset_skin")));
        skinRow.addChild(resetSkinButton);
        body.addChild(skinRow);
        // The model toggle only matters for a custom skin; with the account skin, the model comes
        // from the account.
        boolean hasAnySkin = !resetSkinRequested && (chosenSkinPng != null || hasCustomSkin());
        skinModelButton = Button.builder(skinModelLabel(), b -> cycleSkinModel())
                .width(200)
                .build();
        skinModelButton.active = hasAnySkin;
        body.addChild(skinModelButton);
        capeButton = Button.builder(capeLabel(), b -> openCapeSelect()).width(200).build();
        body.addChild(capeButton);
        kindButton = Button.builder(kindLabel(), b -> cycleKind()).width(200).build();
        // When creating, the button stays active even with one allowed kind, where cycling keeps
        // the same kind; when editing, it is disabled if only one kind is allowed.
        kindButton.active = editing == null || allowedKinds.length > 1;
        body.addChild(kindButton);
        layout.addToContents(body);
        GridLayout footer = new GridLayout().columnSpacing(8);
        GridLayout.RowHelper row = footer.createRowHelper(2);
        createButton = row.addChild(Button.builder(
                editing == null
                        ? Component.translatable("transdimensional.create_character.create_title")
                        : CommonComponents.GUI_DONE,
                        b -> save())
                .width(95)
                .build());
        // Cancel drops every pending choice and returns to parent without saving.
        row.addChild(Button.builder(CommonComponents.GUI_CANCEL, b -> minecraft.gui.setScreen(parent))
                .width(95)
                .build());
        layout.addToFooter(footer);
        // Registers every widget placed in the layout as a renderable, clickable child.
        layout.visitWidgets(this::addRenderableWidget);
        repositionElements();
        // With an empty name, as for a new character, Create starts disabled.
        updateCreateButtonActive();
    }

    @Override
    public void extractRenderState(
            final @NonNull GuiGraphicsExtractor graphics,
            final int mouseX,
            final int mouseY,
            final float partialTick) {
        // The screen's own widgets are drawn first, then the portrait at x 8, y 40 and size 90
        // beside them.
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        // Live preview of the edited character, skin as chosen and model as toggled.
        PlayerSkin previewSkin = resolvePreviewSkin();
        // The same key the preview loads textures under, so the portrait and the texture cache
        // agree.
        UUID previewCharacterId = editing != null ? editing.characterId() : PREVIEW_CHARACTER_ID;
        // A blank name previews as the account's name, e.g. "   " shows the profile name.
        String previewName = nameBox != null && !nameBox.getValue().isBlank()
                ? nameBox.getValue()
                : minecraft.getGameProfile().name();
        int previewSize = 90;
        // The slim flag is taken from the resolved skin rather than slimModel, so the account-skin
        // fallback draws with the account's own model.
        CharacterPortraitRenderer.draw(
                graphics,
                8,
                40,
                previewSize,
                previewCharacterId,
                previewName,
                source.playerDataSupplier(previewCharacterId),
                previewSkin,
                previewSkin.model() == PlayerModelType.SLIM,
                partialTick,
                false,
                true);
    }

    /**
     * Builds the frame's preview skin. A wanted custom skin is used only once it is loaded with
     * the wanted model; until then one load is requested and the last preview is returned to avoid
     * flicker. Otherwise the account skin is shown with the pending cape in place of the
     * account's.
     */
    private @NonNull PlayerSkin resolvePreviewSkin() {
        UUID previewKey = editing != null ? editing.characterId() : PREVIEW_CHARACTER_ID;
        PlayerModelType wantedModel = slimModel ? PlayerModelType.SLIM : PlayerModelType.WIDE;
        boolean wantsCustomSkin = !resetSkinRequested && (chosenSkinPng != null || (editing != null && hasCustomSkin()));
        ClientAsset.Texture capeTexture = resolvePreviewCapeTexture(previewKey);
        if (wantsCustomSkin) {
            Optional<CustomAppearance.LoadedSkin> loaded = CustomAppearance.getSkinIfLoaded(previewKey);
            // A loaded texture with the other model counts as missing; e.g. toggling to slim while
            // the wide texture is cached triggers a fresh slim load.
            boolean matchesModel = loaded.isPresent()
                    && loaded.get().slim() == (wantedModel == PlayerModelType.SLIM);
            if (matchesModel) {
                previewSkinReloadPending = false;
                lastPreviewBodyTexture = loaded.get().texture();
                PlayerSkin combined = loaded.get().toPlayerSkin(capeTexture);
                lastPreviewSkin = combined;
                return combined;
            }
            // The pending flag keeps the load from being requested again on each frame while it
            // runs.
            if (!previewSkinReloadPending) {
                previewSkinReloadPending = true;
                // A picked file is loaded from its path; otherwise the stored skin of the edited
                // character is reloaded with the wanted model.
                if (chosenSkinPng != null) {
                    CustomAppearance.loadArbitrarySkin(previewKey, chosenSkinPng, slimModel);
                } else {
                    CustomAppearance.loadSkin(previewKey, slimModel);
                }
            }
            // On the first frames, with nothing shown yet, this falls through to the account skin.
            if (lastPreviewSkin != null) {
                return lastPreviewSkin;
            }
        } else {
            previewSkinReloadPending = false;
            lastPreviewBodyTexture = null;
        }
        // No custom skin (or none loaded yet): preview the account's own skin, with the chosen
        // cape, if there is one, in place of the account's.
        ResolvableProfile accountProfile = ResolvableProfile.createResolved(minecraft.getGameProfile());
        // The cache may still hold a default skin if the account skin is not resolved yet.
        PlayerSkin accountSkin = minecraft.playerSkinRenderCache().getOrDefault(accountProfile).playerSkin();
        // The account's body and model are kept, and the cape is replaced by the pending one, null
        // when none.
        PlayerSkin combined = PlayerSkin.insecure(accountSkin.body(), capeTexture, null, accountSkin.model());
        lastPreviewSkin = combined;
        return combined;
    }

    /**
     * Cape counterpart of resolvePreviewSkin: returns the loaded cape, or requests one load and
     * returns the previous cape texture until it arrives; NONE or missing bytes clear everything
     * and return null.
     */
    private ClientAsset.@Nullable Texture resolvePreviewCapeTexture(UUID previewKey) {
        if (capeMode == CharacterProfile.CapeMode.NONE || chosenCapePng == null) {
            previewCapeReloadPending = false;
            lastPreviewCapeTexture = null;
            return null;
        }
        Optional<ClientAsset.Texture> loaded = CustomAppearance.getCapeIfLoaded(previewKey);
        if (loaded.isPresent()) {
            previewCapeReloadPending = false;
            lastPreviewCapeTexture = loaded.get();
            return loaded.get();
        }
        if (!previewCapeReloadPending) {
            previewCapeReloadPending = true;
            CustomAppearance.loadArbitraryCape(previewKey, chosenCapePng);
        }
        return lastPreviewCapeTexture;
    }

    /**
     * Trimming makes a name of only spaces count as empty, matching the check in save.
     */
    private void updateCreateButtonActive() {
        createButton.active = !nameBox.getValue().trim().isEmpty();
    }

    private Component currentSkinLabel() {
        // A reset wins over both a picked file and a stored skin.
        boolean hasSkin = !resetSkinRequested && (chosenSkinPng != null || hasCustomSkin());
        return Component.translatable(hasSkin
                ? "transdimensional.create_character.skin_chosen"
                : "transdimensional.create_character.skin_none");
    }

    /** Whether an existing character already has an own skin on disk (editing mode only). */
    private boolean hasCustomSkin() {
        // Only a locally persisted character can have a skin file in this game directory.
        return editing != null
                && source.persistsLocally()
                && CharacterManager.hasSkin(
                FabricLoader.getInstance().getGameDir(),
                editing.characterId());
    }

    private Component skinModelLabel() {
        return Component.translatable(
                slimModel ? "transdimensional.create_character.model_slim" : "transdimensional.create_character.model_classic");
    }

    private Component kindLabel() {
        return Component.translatable(kind.key);
    }

    /**
     * The switch covers all three cape modes, so every mode has a label.
     */
    private Component capeLabel() {
        String key =
                switch (capeMode) {
                    case NONE -> "transdimensional.create_character.cape_none";
                    case ACCOUNT -> "transdimensional.create_character.cape_account";
                    case CUSTOM -> "transdimensional.create_character.cape_custom";
                };
        return Component.translatable(key);
    }

    private void cycleSkinModel() {
        slimModel = !slimModel;
        skinModelButton.setMessage(skinModelLabel());
        // The cached skin was loaded with the old model, so it is dropped and reloaded with the
        // new one.
        invalidateSkinPreview();
    }

    private void cycleKind() {
        // Moves to the next allowed kind, wrapping around: with all three kinds, CREATIVE at index
        // 2 gives (2 + 1) % 3 = 0, so DEFAULT; with DEFAULT and HARDCORE, HARDCORE gives (1 + 1) %
        // 2 = 0.
        int idx = (Arrays.binarySearch(allowedKinds, kind) + 1) % allowedKinds.length;
        kind = allowedKinds[idx];
        kindButton.setMessage(kindLabel());
    }

    /**
     * Drops any picked skin and goes back to the account skin, taking the skin model from the
     * account once it has been fetched.
     */
    private void resetSkinToAccount() {
        chosenSkinPng = null;
        resetSkinRequested = true;
        skinButton.setMessage(currentSkinLabel());
        // The model follows the account skin after a reset, so it can't be toggled.
        skinModelButton.active = false;
        AccountTextureService.fetchSkin().thenAccept(result -> minecraft.execute(() -> {
            // A file picked before the fetch returned clears resetSkinRequested, so the account
            // model is then not applied.
            if (resetSkinRequested && result.isPresent()) {
                slimModel = result.get().slim();
                skinModelButton.setMessage(skinModelLabel());
            }
        }));
        invalidateSkinPreview();
    }

    /**
     * Drops the cached custom skin and the pending flag so the next frame requests a fresh load;
     * lastPreviewSkin is kept and shown until that load finishes.
     */
    private void invalidateSkinPreview() {
        UUID previewKey = editing != null ? editing.characterId() : PREVIEW_CHARACTER_ID;
        CustomAppearance.invalidateSkin(previewKey);
        previewSkinReloadPending = false;
        lastPreviewBodyTexture = null;
    }

    /**
     * Same as invalidateSkinPreview, for the cape, also clearing the last cape texture so no stale
     * cape is shown.
     */
    private void invalidateCapePreview() {
        UUID previewKey = editing != null ? editing.characterId() : PREVIEW_CHARACTER_ID;
        CustomAppearance.invalidateCape(previewKey);
        previewCapeReloadPending = false;
        lastPreviewCapeTexture = null;
    }

    /**
     * Body skin for the cape selector preview, without a cape: the custom skin when it is loaded,
     * otherwise the account skin.
     */
    private PlayerSkin currentBodySkinForCapePreview() {
        // Uses the same wanted-skin rule as resolvePreviewSkin, but never requests a load, so an
        // unloaded custom skin gives the account body here.
        UUID previewKey = editing != null ? editing.characterId() : PREVIEW_CHARACTER_ID;
        boolean wantsCustomSkin = !resetSkinRequested && (chosenSkinPng != null || (editing != null && hasCustomSkin()));
        if (wantsCustomSkin) {
            Optional<CustomAppearance.LoadedSkin> loaded = CustomAppearance.getSkinIfLoaded(previewKey);
            if (loaded.isPresent()) {
                return loaded.get().toPlayerSkin(null);
            }
        }
        ResolvableProfile accountProfile = ResolvableProfile.createResolved(minecraft.getGameProfile());
        PlayerSkin accountSkin = minecraft.playerSkinRenderCache().getOrDefault(accountProfile).playerSkin();
        return PlayerSkin.insecure(accountSkin.body(), null, null, accountSkin.model());
    }

    private void openCapeSelect() {
        // The cape picker gets the pending cape state and reports a confirmed choice through the
        // callback; leaving it without confirming changes nothing here.
        minecraft.gui.setScreen(new CapeSelectScreen(
                this,
                editing != null ? editing.characterId() : PREVIEW_CHARACTER_ID,
                currentBodySkinForCapePreview(),
                capeMode,
                accountCapeId,
                chosenCapePng,
                (mode, capeId, png) -> {
                    // Marks the choice as made, so a late account cape fetch from the constructor
                    // no longer overwrites it.
                    capeChosen = true;
                    capeMode = mode;
                    accountCapeId = capeId;
                    // NONE drops the bytes, so the preview and the save see no cape image.
                    chosenCapePng = (mode == CharacterProfile.CapeMode.NONE) ? null : png;
                    capeButton.setMessage(capeLabel());
                    invalidateCapePreview();
                }));
    }

    private void pickSkinFile() {
        // The OS file picker blocks, so it runs on its own daemon thread; only the result hops
        // back to the render thread. The button stays disabled while the dialog is open, so two
        // pickers can never be stacked.
        skinButton.active = false;
        // Only the blocking dialog runs on this thread; every field and widget change happens in
        // the minecraft.execute task.
        Thread pickerThread = new Thread(
                () -> {
                    String selected;
                    try (MemoryStack stack = MemoryStack.stackPush()) {
                        // The filter pattern lives on the LWJGL stack and is freed when the try
                        // block ends, so the dialog call must stay inside it.
                        PointerBuffer filters = stack.mallocPointer(1);
                        filters.put(stack.UTF8("*.png"));
                        filters.flip();
                        // Returns null when the dialog is cancelled, which leaves every choice as
                        // it was.
                        selected = TinyFileDialogs.tinyfd_openFileDialog("Select a skin", null, filters, "PNG images", false);
                    }
                    Path chosen = selected != null ? Path.of(selected) : null;
                    minecraft.execute(() -> {
                        // Re-enabled in every case, including cancel and unreadable or unsupported
                        // files.
                        skinButton.active = true;
                        if (chosen != null) {
                            try {
                                SkinResolutionSupport.Dimensions dims = SkinResolutionSupport.readDimensions(chosen);
                                // A file with unsupported dimensions is dropped silently and the
                                // previous choice stays.
                                if (SkinResolutionSupport.isSupportedDimensions(dims.width(), dims.height())) {
                                    resetSkinRequested = false;
                                    chosenSkinPng = chosen;
                                    // The model is guessed from the image itself and can still be
                                    // toggled afterwards.
                                    slimModel = SkinModelDetector.looksSlim(chosen);
                                    skinButton.setMessage(currentSkinLabel());
                                    skinModelButton.setMessage(skinModelLabel());
                                    skinModelButton.active = true;
                                    invalidateSkinPreview();
                                }
                            } catch (IOException ignored) {
                                // An unreadable file is ignored; the previous choice stays.
                            }
                        }
                    });
                },
                "transdimensional-skin-picker");
        // A daemon thread, so an open dialog does not keep the game process alive on exit.
        pickerThread.setDaemon(true);
        pickerThread.start();
    }

    /**
     * Writes the character off the render thread. All pending UI state is copied into locals
     * first, so changes made while the worker runs do not affect what is saved.
     */
    private void save() {
        String name = nameBox.getValue().trim();
        if (name.isEmpty()) {
            return;
        }
        // Disabled for the whole save so a second click cannot start a second worker; only an
        // IOException turns it back on.
        createButton.active = false;
        boolean persistLocally = source.persistsLocally();
        boolean resetSkin = resetSkinRequested;
        Path pickedSkinPath = chosenSkinPng;
        CharacterProfile.CapeMode capeModeToSave = capeMode;
        byte[] capePngToSave = chosenCapePng;
        String accountCapeIdToSave = accountCapeId;
        boolean slimToSave = slimModel;
        Kind kindToSave = kind;
        Thread worker =
                new Thread(
                        () -> {
                            try {
                                Path gameDir = minecraft.gameDirectory.toPath();
                                UUID accountId = minecraft.getGameProfile().id();
                                byte[] png = null;
                                boolean slim = slimToSave;
                                // Skin source in priority order: reset fetches the account skin,
                                // then the picked file, then, for a new character, the account
                                // skin; an edit with neither keeps its stored skin and png stays
                                // null.
                                if (resetSkin) {
                                    // Reset to account: fetch the account's current skin. A failed
                                    // fetch leaves the character without a new skin.
                                    Optional<AccountTextureService.SkinResult> fetched =
                                            AccountTextureService.fetchSkin().join();
                                    if (fetched.isPresent()) {
                                        png = fetched.get().png();
                                        slim = fetched.get().slim();
                                    }
                                } else if (pickedSkinPath != null) {
                                    // Read here, so a file moved or deleted after picking ends in
                                    // the IOException branch below.
                                    png = Files.readAllBytes(pickedSkinPath);
                                } else if (editing == null) {
                                    // A new character seeds its own appearance from the account;
                                    // a failed download is fine here, the character is saved without a skin.
                                    Optional<AccountTextureService.SkinResult> fetched =
                                            AccountTextureService.fetchSkin().join();
                                    if (fetched.isPresent()) {
                                        png = fetched.get().png();
                                        slim = fetched.get().slim();
                                    }
                                }
                                CharacterProfile profile;
                                if (persistLocally) {
                                    // An edit mutates and saves the existing profile object; a new
                                    // character is first created under the game directory for the
                                    // account.
                                    profile = editing == null ? CharacterManager.createCharacter(gameDir, name, accountId) : editing;
                                    profile.setName(name);
                                    profile.setHardcore(kindToSave == Kind.HARDCORE);
                                    profile.setCreative(kindToSave == Kind.CREATIVE);
                                    profile.setSlimModel(slim);
                                    // New skin bytes are stored; with none, an edit reloads its
                                    // stored skin so a changed model takes effect.
                                    if (png != null) {
                                        CustomAppearance.storeSkin(profile.characterId(), png, slim);
                                    } else if (editing != null) {
                                        // No new skin: reload the stored one with the current model and refresh the portrait.
                                        CustomAppearance.loadSkin(profile.characterId(), slim);
                                        CharacterPortraitRenderer.invalidate(profile.characterId());
                                    }
                                    switch (capeModeToSave) {
                                        case NONE -> {
                                            CustomAppearance.clearCape(profile.characterId());
                                            profile.setCapeNone();
                                        }
                                        case ACCOUNT -> {
                                            // With no known image, an account cape records only
                                            // its id.
                                            if (capePngToSave != null) {
                                                CustomAppearance.storeCape(profile.characterId(), capePngToSave);
                                            }
                                            profile.setCapeAccount(accountCapeIdToSave);
                                        }
                                        case CUSTOM -> {
                                            if (capePngToSave != null) {
                                                CustomAppearance.storeCape(profile.characterId(), capePngToSave);
                                            }
                                            profile.setCapeCustom();
                                        }
                                    }
                                    // Writes the profile into the character's own directory.
                                    profile.save(CharacterManager.characterDir(gameDir, profile.characterId()));
                                } else {
                                    // Nothing is written locally. An edit keeps the character's id,
                                    // a new character gets a random one.
                                    UUID characterId = editing != null ? editing.characterId() : UUID.randomUUID();
                                    // Built from the pending values only; no skin or cape bytes
                                    // are stored here, they travel in SavedCharacter.
                                    profile = CharacterProfile.fromKnownData(
                                            characterId,
                                            accountId,
                                            name,
                                            slim,
                                            kindToSave == Kind.HARDCORE,
                                            kindToSave == Kind.CREATIVE);
                                    switch (capeModeToSave) {
                                        case NONE -> profile.setCapeNone();
                                        case ACCOUNT -> profile.setCapeAccount(accountCapeIdToSave);
                                        case CUSTOM -> profile.setCapeCustom();
                                    }
                                }
                                // Effectively final copies, since the task below needs them.
                                byte[] finalPng = png;
                                boolean finalSlim = slim;
                                // No cape, or a cape mode without bytes, is sent as an empty array
                                // rather than null.
                                byte[] finalCapePng = capeModeToSave == CharacterProfile.CapeMode.NONE
                                        ? new byte[0]
                                        : (capePngToSave != null ? capePngToSave : new byte[0]);
                                minecraft.execute(() -> {
                                    onSaved.accept(new CharacterSource.SavedCharacter(
                                            profile, finalPng, finalSlim, capeModeToSave, finalCapePng));
                                    minecraft.gui.setScreen(parent);
                                });
                            } catch (IOException ignored) {
                                // An IOException from reading the skin or writing files keeps the
                                // screen open and lets the player retry.
                                minecraft.execute(() -> createButton.active = true);
                            }
                        },
                        "transdimensional-character-save");
        worker.setDaemon(true);
        worker.start();
    }

    /**
     * Places header, contents and footer for the current screen size.
     */
    @Override
    public void repositionElements() {
        layout.arrangeElements();
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        repositionElements();
    }

    @Override
    public void onClose() {
        minecraft.gui.setScreen(parent);
    }
}
