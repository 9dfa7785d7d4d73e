/*
 * Client entry point that sets up character networking and remote skin handling, then registers a
 * thirst vitals adapter for each compat class whose isInstalled check passes, and finally warms
 * the offline registries.
 */
package com.elrifen.transdimensional.client;

import com.elrifen.transdimensional.client.character.compat.DehydrationThirstCompat;
import com.elrifen.transdimensional.client.character.compat.ToughAsNailsThirstCompat;
import com.elrifen.transdimensional.client.character.preview.OfflineRegistries;
import com.elrifen.transdimensional.client.gui.VitalsCompat;
import com.elrifen.transdimensional.client.network.ClientCharacterNetworking;
import com.elrifen.transdimensional.client.network.RemoteSkinRegistry;

import net.fabricmc.api.ClientModInitializer;

public class TransdimensionalClient implements ClientModInitializer {

	@Override
	public void onInitializeClient() {
		ClientCharacterNetworking.register();
		RemoteSkinRegistry.register();
		// Each check is independent, so both adapters are registered when both report installed.
		if (ToughAsNailsThirstCompat.isInstalled()) {
			VitalsCompat.register(new ToughAsNailsThirstCompat());
		}
		if (DehydrationThirstCompat.isInstalled()) {
			VitalsCompat.register(new DehydrationThirstCompat());
		}
		// Warm the offline registries on a background thread (fire-and-forget).
		new Thread(OfflineRegistries::get).start();
	}
}
