package net.neoforged.neoforge.client.model.data;

// Stand-in for NeoForge 21.1's ModelData: extra model data (none here).
public final class ModelData {
	public static final ModelData EMPTY = new ModelData();

	private ModelData() {}
}
