package net.minecraft.client.resources.model;

// Stand-in for Minecraft 1.21.1's net.minecraft.client.resources.model.ModelManager: the extra models registered, else the missing model.

import java.util.HashMap;
import java.util.Map;

public class ModelManager {
	public final Map<ModelResourceLocation, BakedModel> models = new HashMap<>();
	private final BakedModel missing = new BakedModel() {};

	public void add(ModelResourceLocation id) { models.computeIfAbsent(id, k -> new BakedModel() {}); }
	public BakedModel getModel(ModelResourceLocation id) { return models.getOrDefault(id, missing); }
	public BakedModel getMissingModel() { return missing; }
}
