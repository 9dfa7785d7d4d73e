/*
 * Shows a titled, scrolling list of characters with Play, Create, Edit, Delete and Back buttons,
 * and sends every action to the injected source. Selecting a row in the list enables or disables
 * buttons through updateButtonStatus. Play, a double-click or a click on the portrait goes to
 * chooseCharacter and then to the source's onSelected. Create, edit and delete callbacks reload
 * the list from source.rows(). The list and buttons stay null until init runs.
 */
package com.elrifen.transdimensional.client.gui;

import com.elrifen.transdimensional.character.CharacterManager;
import com.elrifen.transdimensional.character.CharacterProfile;
import com.elrifen.transdimensional.client.character.CustomAppearance;
import com.elrifen.transdimensional.client.character.preview.CharacterPreviewEntity;

import java.io.IOException;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.layouts.GridLayout;
import net.minecraft.client.gui.layouts.HeaderAndFooterLayout;
import net.minecraft.client.gui.layouts.LinearLayout;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.PlayerSkinRenderCache;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.core.ClientAsset;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.PlayerModelType;
import net.minecraft.world.entity.player.PlayerSkin;
import net.minecraft.world.item.component.ResolvableProfile;

import org.jspecify.annotations.NonNull;
import org.jspecify.annotations.Nullable;

/**
 * Character select with a row list. Every behaviour difference between the
 * local save-dir lineup and the server-synced one lives on the injected {@link CharacterSource};
 * this screen only draws and routes input.
 */
public class CharacterSelectScreen extends Screen {
    private static final Identifier JOIN_SPRITE = Identifier.withDefaultNamespace("world_list/join");
    private static final Identifier JOIN_HIGHLIGHTED_SPRITE = Identifier.withDefaultNamespace("world_list/join_highlighted");

    private static final int PORTRAIT_SIZE = 32;

    private final @Nullable Screen lastScreen;
    private final CharacterSource source;
    /**
     * Reserves 49 pixels for the header and 60 for the footer; the list's height is whatever
     * getContentHeight leaves between them.
     */
    private final HeaderAndFooterLayout layout = new HeaderAndFooterLayout(this, 49, 60);
    /**
     * Null until init builds it; the button lambdas dereference it without a check, which works
     * only because they can fire only after init.
     */
    private @Nullable CharacterList list;

    private @Nullable Button playButton;
    private @Nullable Button renameButton;
    private @Nullable Button deleteButton;

    public CharacterSelectScreen(
        @Nullable Screen lastScreen,
        CharacterSource source
    ) {
        super(Component.translatable("transdimensional.character_select.title"));
        this.lastScreen = lastScreen;
        this.source = source;
    }

    @Override
    protected void init() {
        LinearLayout header = layout.addToHeader(LinearLayout.vertical().spacing(4));
        header.defaultCellSetting().alignHorizontallyCenter();
        header.addChild(new StringWidget(this.title, this.font));

        // The list's constructor calls reload, so the lineup is fetched from the source here,
        // before any footer button exists.
        this.list = this.layout.addToContents(
            new CharacterList(
                source, this.width, this.layout.getContentHeight()));

        GridLayout footer = this.layout.addToFooter(new GridLayout().columnSpacing(8).rowSpacing(4));
        footer.defaultCellSetting().alignHorizontallyCenter();
        // Four columns: Play and Create span two each and fill the first row; Edit, Delete and
        // Back, each 71 wide, take three cells of the second row.
        GridLayout.RowHelper rowHelper = footer.createRowHelper(4);

        this.playButton = rowHelper.addChild(
            Button.builder(
                Component.translatable("transdimensional.character_select.play"),
                button -> list.getSelectedOpt().ifPresent(this::chooseCharacter)
            ).build(), 2);

        Button createButton =
            Button.builder(
                Component.translatable("transdimensional.character_select.create"),
                button -> minecraft.gui.setScreen(
                    CreateCharacterScreen.createNew(this, source, saved -> {
                        // true marks a newly created character; the reload makes it appear in the
                        // list.
                        source.onSaved(saved, true);
                        list.reload();
                    }))
            ).build();
        // Create is disabled when the source refuses new characters.
        createButton.active = source.canCreate();
        rowHelper.addChild(createButton, 2);

        this.renameButton = rowHelper.addChild(Button.builder(
            Component.translatable("selectWorld.edit"),
            button -> list.getSelectedOpt().ifPresent(this::openEdit)
        ).width(71).build());
        this.deleteButton = rowHelper.addChild(Button.builder(
            Component.translatable("selectWorld.delete"),
            button -> list.getSelectedOpt().ifPresent(this::promptDelete)
        ).width(71).build());
        rowHelper.addChild(Button.builder(CommonComponents.GUI_BACK,
                button -> source.onCancel(this.lastScreen)).width(71).build());

        // Layout children are only positioned by the layout; registering each one is what makes it
        // render and receive input.
        this.layout.visitWidgets(widget -> this.addRenderableWidget(widget));
        this.repositionElements();
        // Starts with no selection, so Play, Edit and Delete begin disabled.
        this.updateButtonStatus(null);
    }

    @Override
    public void repositionElements() {
        if (this.list != null) {
            // The list is resized before arrangeElements so the layout places it at its new size.
            this.list.updateSize(this.width, this.layout);
        }

        this.layout.arrangeElements();
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        this.repositionElements();
    }

    /**
     * Play needs a selectable row, Edit needs any selection, and Delete also needs a source that
     * keeps characters on disk; null disables all three. Each button is checked for null because
     * the list exists, and has reloaded, before the buttons are assigned.
     */
    private void updateButtonStatus(CharacterSource.@Nullable Row selected) {
        boolean hasSelection = selected != null;
        if (this.playButton != null) {
            this.playButton.active = hasSelection && selected.selectable();
        }
        if (this.renameButton != null) {
            this.renameButton.active = hasSelection;
        }
        if (this.deleteButton != null) {
            this.deleteButton.active = hasSelection && source.persistsLocally();
        }
    }

    private void chooseCharacter(CharacterSource.Row row) {
        // Guards every path here: the Play button, a double-click and a click on the portrait.
        if (!row.selectable()) return;
        source.onSelected(row);
    }

    private void openEdit(CharacterSource.Row row) {
        // Edit opens only if the source has a profile for the id; otherwise the click does
        // nothing. false tells onSaved this was an edit.
        source.profileForEdit(row.characterId()).ifPresent(
            profile -> minecraft.gui.setScreen(
                CreateCharacterScreen.editExisting(this, source, profile, saved -> {
                    source.onSaved(saved, false);
                    list.reload();
                })));
    }

    private void promptDelete(CharacterSource.Row row) {
        if (!source.persistsLocally()) return; // server-managed lineup
        minecraft.gui.setScreen(new ConfirmScreen(
            confirmed -> {
                if (confirmed) {
                    try {
                        CharacterManager.deleteCharacter(this.minecraft.gameDirectory.toPath(), row.characterId());
                    } catch (IOException ignored) {
                    }
                }
                // Runs for both confirm and cancel: it returns to this screen and reloads, so a
                // deleted character drops out of the rows.
                this.minecraft.gui.setScreen(this);
                this.list.reload();
            },
            Component.translatable("transdimensional.character_select.delete_question"),
            Component.translatable("transdimensional.character_select.delete_warning", row.name()),
            Component.translatable("transdimensional.character_select.delete_button"),
            CommonComponents.GUI_CANCEL
        ));
    }

    @Override
    public void onClose() {
        // Escape goes through the source as well, so a source can do more than change the screen.
        source.onCancel(this.lastScreen);
    }

    /**
     * Priority order: a custom skin already loaded for the character, then the row's own skin,
     * then the logged-in account's skin from the render cache. A loaded custom cape replaces the
     * cape in the last two cases and is passed as both cape and elytra texture. For example, with
     * no custom skin and a null row skin, the result keeps the account's body and model and uses
     * the character's cape.
     */
    static PlayerSkin resolveSkin(CharacterSource.Row row) {
        Optional<CustomAppearance.LoadedSkin> fresh =
            CustomAppearance.getSkinIfLoaded(row.characterId());
        ClientAsset.Texture cape =
            CustomAppearance.getCapeIfLoaded(row.characterId()).orElse(null);
        if (fresh.isPresent()) {
            return fresh.get().toPlayerSkin(cape);
        }
        if (row.skin() != null) {
            return cape != null
                ? PlayerSkin.insecure(row.skin().body(), cape, cape, row.skin().model())
                : row.skin();
        }
        ResolvableProfile accountProfile = ResolvableProfile.createResolved(
            Minecraft.getInstance().getGameProfile());
        PlayerSkinRenderCache cache = Minecraft.getInstance().playerSkinRenderCache();
        PlayerSkin accountSkin = cache.getOrDefault(accountProfile).playerSkin();
        return cape != null
            ? PlayerSkin.insecure(accountSkin.body(), cape, cape, accountSkin.model())
            : accountSkin;
    }

    private final class CharacterList extends ObjectSelectionList<CharacterList.CharacterEntry> {
        private final CharacterSource source;

        private CharacterList(final CharacterSource source, final int width, final int height) {
            // Item height 36 gives the 32-pixel portrait a few pixels of margin in each row.
            super(Minecraft.getInstance(), width, height, 0, 36);
            this.source = source;
            this.reload();
        }

        /**
         * Rebuilds every entry from source.rows(), which also refreshes the source's id lookup
         * that profileForEdit and onSelected read.
         */
        void reload() {
            this.clearEntries();
            for (CharacterSource.Row row : source.rows()) {
                this.addEntry(new CharacterEntry(row));
            }
        }

        @Override
        public int getRowWidth() {
            return 260;
        }

        @Override
        public void setSelected(@Nullable CharacterEntry entry) {
            // Routes every selection change, including clearing, to the enclosing screen so the
            // buttons stay in step.
            super.setSelected(entry);
            CharacterSelectScreen.this.updateButtonStatus(
                entry != null ? entry.row : null);
        }

        Optional<CharacterSource.Row> getSelectedOpt() {
            CharacterEntry e = this.getSelected();
            return e != null ? Optional.of(e.row) : Optional.empty();
        }

        final class CharacterEntry extends ObjectSelectionList.Entry<CharacterEntry> {
            private final CharacterSource.Row row;

            CharacterEntry(final CharacterSource.Row row) {
                this.row = row;
            }

            @Override
            public Component getNarration() {
                return Component.translatable(
                    "narrator.select",
                    Component.literal(this.row.name()));
            }

            @Override
            public void extractContent(@NonNull GuiGraphicsExtractor graphics, int mouseX, int mouseY,
                                       boolean hovered, float partialTick) {
                int px = this.getContentX();
                int py = this.getContentY();
                CharacterPreviewEntity entity = drawPortrait(graphics, row, px, py, partialTick);

                // Rows that cannot be selected draw their name at alpha 0x80, half of opaque
                // white.
                int textColor = row.selectable() ? 0xFFFFFFFF : 0x80FFFFFF;
                graphics.text(
                    CharacterSelectScreen.this.font, row.name(),
                    px + PORTRAIT_SIZE + 6, py + 2, textColor);

                // Looked up on every frame and may be null if the source does not know the id; the
                // vitals row is drawn under the name, 12 pixels below the top.
                CharacterProfile fullProfile =
                    CharacterSelectScreen.this.source.profileForEdit(row.characterId()).orElse(null);
                VitalsRenderer.render(graphics, entity, row.hardcore(),
                    px + PORTRAIT_SIZE + 6, py + 12, fullProfile);

                // The hover overlay appears only on selectable rows. Inclusive bounds mean relX 0
                // to 31 counts as over the icon and 32 does not, and that choice picks the
                // highlighted join sprite.
                if (hovered && row.selectable()) {
                    int relX = mouseX - px;
                    int relY = mouseY - py;
                    boolean overIcon = relX >= 0 && relX < PORTRAIT_SIZE
                        && relY >= 0 && relY < PORTRAIT_SIZE;
                    graphics.fill(px, py, px + PORTRAIT_SIZE, py + PORTRAIT_SIZE, 0xA0909090);
                    graphics.blitSprite(
                        RenderPipelines.GUI_TEXTURED,
                        overIcon ? JOIN_HIGHLIGHTED_SPRITE : JOIN_SPRITE,
                        px, py, PORTRAIT_SIZE, PORTRAIT_SIZE);
                }
            }

            @Override
            public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
                // Rows that cannot be selected get only the default click handling, so they can be
                // highlighted but never chosen.
                if (!row.selectable()) {
                    return super.mouseClicked(event, doubleClick);
                }
                // A double-click anywhere on the row chooses the character.
                if (doubleClick) {
                    chooseCharacter(this.row);
                    return true;
                }
                int px = this.getContentX();
                int py = this.getContentY();
                // Strict comparisons, so a click exactly on the portrait's left or top edge falls
                // through to normal selection, unlike the hover test.
                if (event.x() > px && event.x() < px + PORTRAIT_SIZE
                    && event.y() > py && event.y() < py + PORTRAIT_SIZE) {
                    chooseCharacter(this.row);
                    return true;
                }
                return super.mouseClicked(event, doubleClick);
            }
        }
    }

    /**
     * Resolves the skin, picks the slim arms from its model, and passes a supplier that reads
     * saved player data when called. It returns the preview entity so that the vitals can be drawn
     * from it.
     */
    private CharacterPreviewEntity drawPortrait(
            GuiGraphicsExtractor graphics,
            CharacterSource.Row row, int x, int y, float partialTick
    ) {
        PlayerSkin skin = resolveSkin(row);
        return CharacterPortraitRenderer.draw(graphics, x, y, PORTRAIT_SIZE,
            row.characterId(), row.name(),
            source.playerDataSupplier(row.characterId()), skin,
            skin.model() == PlayerModelType.SLIM, partialTick);
    }
}
