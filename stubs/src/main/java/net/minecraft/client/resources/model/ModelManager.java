package net.minecraft.client.resources.model;

// Stand-in for Minecraft 1.21.1's net.minecraft.client.resources.model.ModelManager: the extra models registered that have their JSON (models/<path>.json) in the resources, else the missing model.

import com.google.gson.JsonParser;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

public class ModelManager {
	public final Map<ModelResourceLocation, BakedModel> models = new HashMap<>();
	private final BakedModel missing = new BakedModel() {};
	private final ResourceManager resources;

	public ModelManager(ResourceManager resources) { this.resources = resources; }

	/** Loads the model's JSON; a missing or malformed one leaves the missing model in its place, as the game does. */
	public void add(ModelResourceLocation id) {
		ResourceLocation file = ResourceLocation.fromNamespaceAndPath(id.id().getNamespace(), "models/" + id.id().getPath() + ".json");
		try (Reader in = resources.openAsReader(file)) {
			// Any JSON object counts; the game also resolves parents and textures.
			JsonParser.parseReader(in).getAsJsonObject();
			models.put(id, new BakedModel() {});
		} catch (Exception e) {
			models.remove(id);
		}
	}

	public BakedModel getModel(ModelResourceLocation id) { return models.getOrDefault(id, missing); }
	public BakedModel getMissingModel() { return missing; }
}
