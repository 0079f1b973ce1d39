package com.alvevo.divine.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.alvevo.authcore.client.FiguraCompat;
import com.alvevo.divine.DivineClientConfig;
import com.alvevo.divine.Reid;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.PlayerModelPart;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLivingEvent;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * While a grip is active, draws the player's arms reaching for the sword's hilt,
 * and the sword itself along the sampled blade direction.
 *
 * The vanilla arm angles are never changed. The vanilla arms are switched off
 * before the model is drawn, and separately built copies are posed and drawn here
 * instead.
 */
@EventBusSubscriber(modid = "reauthdivine", value = Dist.CLIENT)
public class GripLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {

    public GripLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent) {
        super(parent);
    }

    /**
     * One arm: the upper arm {@code top} and its {@code fore} child (the forearm), and
     * the matching sleeve layer of each.
     */
    private record Arm(ModelPart top, ModelPart fore, ModelPart topW, ModelPart foreW) {}

    /**
     * Cached arm sets for each skin type: index 0 is the right arm and 1 the left. All players
     * share these parts, and each draw overwrites their pose.
     */
    private static Arm[] classic;
    private static Arm[] slim;

    /** Built on first use and cached per arm type. */
    private static Arm[] arms(boolean slimArm) {
        // Each set is baked once. Later calls return the same parts.
        if (slimArm ? slim != null : classic != null) return slimArm ? slim : classic;
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // The texture offsets follow the 64x64 player skin: arms at 40,16 and 32,48, sleeves at
        // 40,32 and 48,48.
        arm(root, "r", 40, 16, true, slimArm, 0);
        arm(root, "l", 32, 48, false, slimArm, 0);
        // The sleeves reuse the arm shape, inflated by 0.25 so they sit just outside it.
        arm(root, "rW", 40, 32, true, slimArm, 0.25f);
        arm(root, "lW", 48, 48, false, slimArm, 0.25f);
        ModelPart r = LayerDefinition.create(mesh, 64, 64).bakeRoot();
        Arm[] out = {
                new Arm(r.getChild("r"), r.getChild("r").getChild("fore"),
                        r.getChild("rW"), r.getChild("rW").getChild("fore")),
                new Arm(r.getChild("l"), r.getChild("l").getChild("fore"),
                        r.getChild("lW"), r.getChild("lW").getChild("fore"))};
        if (slimArm) slim = out; else classic = out;
        return out;
    }

    /**
     * One limb from the skin, split at the elbow into an upper arm and a forearm child
     * that bends about the elbow. {@code grow} inflates the cubes for the sleeve layer.
     */
    private static void arm(PartDefinition root, String name, int u, int v, boolean right, boolean slim, float grow) {
        // Slim skins have 3-wide arms and classic skins 4-wide.
        float w = slim ? 3 : 4;
        // The right arm's box extends toward -x and the left's toward +x. For example, a classic
        // right arm spans -3..1 and a left arm -1..3.
        float x0 = right ? (slim ? -2 : -3) : -1;
        CubeDeformation d = new CubeDeformation(grow);
        // The upper arm spans y -2..5. The forearm starts at y 4, so the two boxes overlap by one
        // unit and no gap shows when the elbow bends.
        PartDefinition top = root.addOrReplaceChild(name, CubeListBuilder.create()
                .texOffs(u, v).addBox(x0, -2, -2, w, 7, 4, d), PartPose.offset(0, 0, 0));
        // The forearm texture starts six rows lower, continuing down the skin's arm.
        top.addOrReplaceChild("fore", CubeListBuilder.create()
                .texOffs(u, v + 6).addBox(x0, 0, -2, w, 6, 4, d), PartPose.offset(0, 4, 0));
    }

    /** Hide the vanilla limbs before the model is drawn; the layer draws its own after. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onPre(RenderLivingEvent.Pre<?, ?> e) {
        if (!(e.getEntity() instanceof AbstractClientPlayer p)) return;
        if (!(e.getRenderer().getModel() instanceof PlayerModel<?> m)) return;
        // This must match the test in render and holding. Otherwise the vanilla arms would be
        // hidden with no replacement drawn, or drawn twice.
        if (!Grip.active(p) || firstPersonSelf(p)) return;
        // When Figura hides the arms, the model is left alone.
        if (FiguraCompat.hidesArms(p)) return;
        m.leftSleeve.visible = false;
        m.rightSleeve.visible = false;
        m.leftArm.visible = false;
        m.rightArm.visible = false;
    }

    /**
     * The same test onPre uses to decide whether the vanilla arms are hidden.
     */
    public static boolean holding(LivingEntity e) {
        return Grip.active(e) && !firstPersonSelf(e);
    }

    /** The local player in first person with the first-person sword option on; the grip is not drawn on the body then. */
    static boolean firstPersonSelf(Entity e) {
        Minecraft mc = Minecraft.getInstance();
        return e == mc.player
                && mc.options.getCameraType().isFirstPerson()
                && DivineClientConfig.flag(DivineClientConfig.FIRST_PERSON_SWORD, true);
    }

    @Override
    public void render(PoseStack p, MultiBufferSource buffers, int light, AbstractClientPlayer e,
                       float limbSwing, float limbSwingAmount, float partial, float age, float headYaw, float headPitch) {
        if (firstPersonSelf(e)) return;
        Vector3f[] s = Grip.sample(e, partial);
        if (s == null || e.isInvisible()) return;
        Vector3f g = s[0];
        Vector3f dir = s[1];
        PlayerModel<AbstractClientPlayer> m = getParentModel();
        // The arm width must match the skin, or the texture lands off the box.
        Arm[] arms = arms(e.getSkin().model() == PlayerSkin.Model.SLIM);
        var skin = e.getSkin().texture();
        // The left hand holds the hilt three units back along the blade from the right.
        Vector3f leftHand = new Vector3f(dir).mul(-Grip.HANDS_APART).add(g);

        // When Figura hides the arms, only the sword is drawn.
        boolean figura = FiguraCompat.hidesArms(e);
        // The elbow poles mirror in x, so each elbow bends outward, up and forward.
        if (!figura) drawArm(p, buffers, light, e, skin, arms[0], m.rightArm, g, new Vector3f(-0.6f, 0.4f, 0.7f), PlayerModelPart.RIGHT_SLEEVE);
        if (!figura) drawArm(p, buffers, light, e, skin, arms[1], m.leftArm, leftHand, new Vector3f(0.6f, 0.4f, 0.7f), PlayerModelPart.LEFT_SLEEVE);
        // The sword is drawn even when Figura hides the arms.
        drawSword(p, buffers, light, e, g, dir);
    }

    /**
     * The two hand positions on the hilt this frame, for Figura: the grip point and the
     * left hand's point behind it. Null in first person or when there is no grip.
     */
    static Vector3f[] figuraAim(AbstractClientPlayer p, float partial) {
        if (firstPersonSelf(p)) return null;
        Vector3f[] s = Grip.sample(p, partial);
        if (s == null) return null;
        // The same left-hand point that render computes. The two must stay in step.
        return new Vector3f[]{s[0], new Vector3f(s[1]).mul(-Grip.HANDS_APART).add(s[0])};
    }

    /** Draws one arm from the vanilla arm's shoulder to {@code target}, bending toward {@code pole}. */
    private static void drawArm(PoseStack p, MultiBufferSource buffers, int light, AbstractClientPlayer e,
                                ResourceLocation skin, Arm arm,
                                ModelPart vanilla, Vector3f target, Vector3f pole, PlayerModelPart sleeve) {
        // Only the vanilla shoulder pivot is used; its angles are replaced by the solved ones.
        Vector3f shoulder = new Vector3f(vanilla.x, vanilla.y, vanilla.z);
        // The first three values are the shoulder rotation and the fourth is the elbow bend.
        float[] r = Grip.reach(shoulder, target, pole);
        // Arm and sleeve share the vanilla shoulder pivot and the solved rotation.
        for (ModelPart top : new ModelPart[]{arm.top(), arm.topW()}) {
            // Set on every draw because these parts are shared by every player drawn this frame.
            top.x = vanilla.x;
            top.y = vanilla.y;
            top.z = vanilla.z;
            top.xRot = r[0];
            top.yRot = r[1];
            top.zRot = r[2];
        }
        // The arm and its sleeve bend together at the elbow.
        arm.fore().xRot = arm.foreW().xRot = r[3];
        // Rendering the upper part also renders its forearm child.
        arm.top().render(p, buffers.getBuffer(RenderType.entitySolid(skin)), light, OverlayTexture.NO_OVERLAY);
        // The sleeve is drawn translucent, and only when the player's skin settings show it.
        if (e.isModelPartShown(sleeve))
            arm.topW().render(p, buffers.getBuffer(RenderType.entityTranslucent(skin)), light, OverlayTexture.NO_OVERLAY);
    }

    private static void drawSword(PoseStack p, MultiBufferSource buffers, int light, AbstractClientPlayer e,
                                  Vector3f g, Vector3f dir) {
        Minecraft mc = Minecraft.getInstance();
        boolean raisedReid = SaintSlashClient.raised(e);
        // While the slash is raised, a fresh Reid is shown whatever is in the main hand.
        ItemStack stack = raisedReid ? new ItemStack(Reid.ITEM.get()) : e.getMainHandItem();
        if (stack.isEmpty()) return;
        boolean reid = stack.getItem() instanceof Reid;
        BakedModel model = mc.getItemRenderer().getModel(stack, e.level(), e, e.getId());
        p.pushPose();
        // Move to the grip and turn the item's up axis onto the blade direction.
        p.translate(g.x / 16f, g.y / 16f, g.z / 16f);
        p.mulPose(new Quaternionf().rotationTo(0, 1, 0, dir.x, dir.y, dir.z));
        p.mulPose(Axis.YP.rotationDegrees(90));
        if (reid) {
            // Reid is drawn at 76% size with no extra tilt.
            p.scale(0.76f, 0.76f, 0.76f);
        } else {
            // Other items: tilt the diagonal item sprite onto the blade line and shift it along.
            p.mulPose(Axis.ZP.rotationDegrees(-45));
            p.translate(0, 0.45f, 0);
        }
        // NONE applies no display transform from the item model, so only the pose set above places
        // it.
        mc.getItemRenderer().render(stack, ItemDisplayContext.NONE, false, p, buffers, light, OverlayTexture.NO_OVERLAY, model);
        p.popPose();
    }
}
