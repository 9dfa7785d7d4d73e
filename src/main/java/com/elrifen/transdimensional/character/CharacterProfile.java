/*
 * Holds one character's metadata in memory and persists it as profile.json in the character's
 * folder through a private Dto, which stores the UUIDs and the cape mode as strings. Instances
 * come from four factories: createNew for a fresh character, fromSummary for data received over
 * the network, fromKnownData, and load for reading from disk. Setters change only the in-memory
 * object, so changes last only once save is called. The constructor turns a null cape mode into
 * NONE.
 */
package com.elrifen.transdimensional.character;

import com.elrifen.transdimensional.network.CharacterSummary;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;

public final class CharacterProfile {

	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	private static final String PROFILE_FILE_NAME = "profile.json";

	private final UUID characterId;
	private final UUID ownerId;
	private String name;
	private final long createdAt;
	private boolean slimModel;
	private boolean hardcore;
	private boolean creative;
	private long lastPlayedAt;
	private String lastPlayedVersion;
	private CapeMode capeMode;
	private String accountCapeId;

	public enum CapeMode {
		NONE,
		ACCOUNT,
		CUSTOM
	}

	private CharacterProfile(
		UUID characterId,
		UUID ownerId,
		String name,
		long createdAt,
		boolean slimModel,
		boolean hardcore,
		boolean creative,
		long lastPlayedAt,
		String lastPlayedVersion,
		CapeMode capeMode,
		String accountCapeId
	) {
		this.characterId = characterId;
		this.ownerId = ownerId;
		this.name = name;
		this.createdAt = createdAt;
		this.slimModel = slimModel;
		this.hardcore = hardcore;
		this.creative = creative;
		this.lastPlayedAt = lastPlayedAt;
		this.lastPlayedVersion = lastPlayedVersion;
		// This keeps capeMode non-null for every instance, since each cape setter also assigns a
		// constant; save relies on that when it calls capeMode.name().
		this.capeMode = capeMode != null ? capeMode : CapeMode.NONE;
		this.accountCapeId = accountCapeId;
	}

	/**
	 * Creation time and last-played time are the same instant, and the version recorded is the
	 * running game's.
	 */
	public static CharacterProfile createNew(String name, UUID ownerId) {
		long now = System.currentTimeMillis();
		return new CharacterProfile(
			UUID.randomUUID(), ownerId, name, now, false, false, false, now,
			FabricLoader.getInstance().getRawGameVersion(),
			CapeMode.NONE, null
		);
	}

	/**
	 * The version is always the running game's, not anything from the summary. The cape id is
	 * taken through accountCapeIdOrEmpty.
	 */
	public static CharacterProfile fromSummary(CharacterSummary summary, UUID ownerId) {
		return new CharacterProfile(
			summary.characterId(), ownerId, summary.name(), summary.createdAt(),
			summary.slimModel(), summary.hardcore(), summary.creative(), summary.lastPlayedAt(),
			FabricLoader.getInstance().getRawGameVersion(),
			summary.capeMode(), summary.accountCapeIdOrEmpty()
		);
	}

	public UUID characterId() {
		return characterId;
	}

	public UUID ownerId() {
		return ownerId;
	}

	public String name() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long createdAt() {
		return createdAt;
	}

	public boolean isSlimModel() {
		return slimModel;
	}

	public void setSlimModel(boolean slimModel) {
		this.slimModel = slimModel;
	}

	public boolean isHardcore() {
		return hardcore;
	}

	public void setHardcore(boolean hardcore) {
		this.hardcore = hardcore;
	}

	public boolean isCreative() {
		return creative;
	}

	public void setCreative(boolean creative) {
		this.creative = creative;
	}

	public CapeMode capeMode() {
		return capeMode;
	}

	public String accountCapeId() {
		return accountCapeId;
	}

	/**
	 * The three cape setters keep accountCapeId only in ACCOUNT mode and clear it for NONE and
	 * CUSTOM.
	 */
	public void setCapeNone() {
		this.capeMode = CapeMode.NONE;
		this.accountCapeId = null;
	}

	public void setCapeAccount(String accountCapeId) {
		this.capeMode = CapeMode.ACCOUNT;
		this.accountCapeId = accountCapeId;
	}

	public void setCapeCustom() {
		this.capeMode = CapeMode.CUSTOM;
		this.accountCapeId = null;
	}

	public long lastPlayedAt() {
		return lastPlayedAt;
	}

	public String lastPlayedVersion() {
		return lastPlayedVersion;
	}

	/**
	 * Stamps the current time and the given version name; nothing is written to disk until save is
	 * called.
	 */
	public void recordSession(String versionName) {
		this.lastPlayedAt = System.currentTimeMillis();
		this.lastPlayedVersion = versionName;
	}

	public static Path profileFile(Path characterDir) {
		return characterDir.resolve(PROFILE_FILE_NAME);
	}

	/**
	 * Creates the character folder if needed, then replaces profile.json with the full current
	 * state.
	 */
	public void save(Path characterDir) throws IOException {
		Files.createDirectories(characterDir);
		try (Writer writer = Files.newBufferedWriter(profileFile(characterDir))) {
			GSON.toJson(
				new Dto(
					characterId.toString(),
					ownerId.toString(),
					name,
					createdAt,
					slimModel,
					hardcore,
					creative,
					lastPlayedAt,
					lastPlayedVersion,
					capeMode.name(),
					accountCapeId
				),
				Dto.class,
				writer
			);
		}
	}

	/**
	 * A missing profile.json makes the reader throw IOException. A file without capeMode loads as
	 * NONE, while an unknown mode name makes valueOf throw IllegalArgumentException. Absent
	 * numeric or boolean keys come back as 0 or false.
	 */
	public static CharacterProfile load(Path characterDir) throws IOException {
		try (Reader reader = Files.newBufferedReader(profileFile(characterDir))) {
			Dto dto = GSON.fromJson(reader, Dto.class);
			CapeMode capeMode = dto.capeMode != null ? CapeMode.valueOf(dto.capeMode) : CapeMode.NONE;
			return new CharacterProfile(
				UUID.fromString(dto.characterId),
				UUID.fromString(dto.ownerId),
				dto.name,
				dto.createdAt,
				dto.slimModel,
				dto.hardcore,
				dto.creative,
				dto.lastPlayedAt,
				dto.lastPlayedVersion,
				capeMode,
				dto.accountCapeId
			);
		}
	}

	public static CharacterProfile fromKnownData(UUID characterId, UUID ownerId, String name, boolean slimModel, boolean hardcore, boolean creative) {
		// lastPlayedAt is 0, so this profile sorts after any played character in listCharacters;
		// createdAt is the current time.
		return new CharacterProfile(characterId, ownerId, name, System.currentTimeMillis(), slimModel, hardcore, creative, 0, FabricLoader.getInstance().getRawGameVersion(), CapeMode.NONE, null);
	}

	/**
	 * Flat shape that Gson reads and writes, keeping the ids and the cape mode as plain text in
	 * the JSON.
	 */
	private static final class Dto {

		String characterId;
		String ownerId;
		String name;
		long createdAt;
		boolean slimModel;
		boolean hardcore;
		boolean creative;
		long lastPlayedAt;
		String lastPlayedVersion;
		String capeMode;
		String accountCapeId;

		Dto(
			String characterId,
			String ownerId,
			String name,
			long createdAt,
			boolean slimModel,
			boolean hardcore,
			boolean creative,
			long lastPlayedAt,
			String lastPlayedVersion,
			String capeMode,
			String accountCapeId
		) {
			this.characterId = characterId;
			this.ownerId = ownerId;
			this.name = name;
			this.createdAt = createdAt;
			this.slimModel = slimModel;
			this.hardcore = hardcore;
			this.creative = creative;
			this.lastPlayedAt = lastPlayedAt;
			this.lastPlayedVersion = lastPlayedVersion;
			this.capeMode = capeMode;
			this.accountCapeId = accountCapeId;
		}
	}
}
