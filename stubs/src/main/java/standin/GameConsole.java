// Stand-in for the host (Minecraft with Fabric Loader), written from the mod's calls: a console that
// starts the mod as Fabric would and plays the game's part around it, one typed line at a time.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * A server with the flat world and one player at (0.5, 64, 0.5) looking along +Z, and a client
 * playing as that player in a 640x360 GUI-scaled window. After each line it prints what the player
 * would have seen and heard.
 */
public final class GameConsole {
    public final MinecraftServer server;
    public final ServerLevel level;
    public final ServerPlayer player;
    public final Minecraft client;
    private final PrintStream out;
    private int shownMessages;
    private int shownCommands;
    private int shownSounds;
    private int shownParticles;
    private int shownPackets;
    private int shownDrops;
    private Screen shownScreen;

    public GameConsole(PrintStream out) {
        this.out = out;
        ModLoader.start();
        server = new MinecraftServer();
        level = server.overworld();
        player = new ServerPlayer(server, level);
        player.setPos(0.5D, 64.0D, 0.5D);
        player.setRot(0.0F, 0.0F);
        server.getPlayerList().placeNewPlayer(player);
        client = new Minecraft();
        // A new client holds no presses from an earlier one, and ticks once before it joins, as
        // on the title screen.
        for (KeyMapping key : KeyMappingHelper.registered()) {
            while (key.consumeClick()) {
                continue;
            }
        }
        client.tick();
        client.join(player);
        client.getWindow().setGuiScaledSize(640, 360);
    }

    public static void main(String[] args) throws IOException {
        PrintStream out = System.out;
        out.println("Mods: " + ModLoader.start());
        GameConsole console = new GameConsole(out);
        out.println("Items: " + modIds(BuiltInRegistries.ITEM.keySet()));
        out.println("Sound events: " + modIds(BuiltInRegistries.SOUND_EVENT.keySet()));
        out.println("Payload types: " + PayloadTypeRegistry.clientboundPlay().codecs().keySet());
        CreativeModeTabEvents.buildContents().forEach((tab, items) -> out.println("Creative tab " + tab.location() + " adds: " + items.stream().map(BuiltInRegistries.ITEM::getKey).toList()));
        for (KeyMapping key : KeyMappingHelper.registered()) {
            out.println("Key " + key.getTranslatedKeyMessage().getString() + ": " + key.getName() + " (" + key.getCategory().id() + ")");
        }
        out.println("Root commands: " + console.server.getCommands().getDispatcher().getRoot().getChildren().stream().map(node -> "/" + node.getName()).toList());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (!line.isBlank() && !line.strip().startsWith("#")) {
                out.println("> " + line);
                console.run(line);
            }
        }
    }

    private static List<Identifier> modIds(Iterable<Identifier> ids) {
        List<Identifier> result = new ArrayList<>();
        ids.forEach(id -> {
            if (!id.getNamespace().equals("minecraft")) {
                result.add(id);
            }
        });
        return result;
    }

    /**
     * Carries out one line, then prints what came of it.
     */
    public void run(String line) {
        String[] words = line.strip().split("\\s+");
        try {
            handle(line, words);
        } catch (RuntimeException e) {
            out.println("error: " + e.getMessage());
        }
        report();
    }

    private void handle(String line, String[] words) {
        Screen screen = client.gui.screen();
        if (words[0].startsWith("/")) {
            client.getConnection().sendCommand(line.strip().substring(1));
            return;
        }
        switch (words[0]) {
            case "complete" -> {
                String typed = line.substring(line.indexOf("complete ") + 9);
                out.println("completions: " + server.getCommands().getDispatcher().getCompletionSuggestions(typed.startsWith("/") ? typed.substring(1) : typed, player.createCommandSourceStack()));
            }
            case "give" -> {
                Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(words[1]));
                if (item == null) {
                    out.println("unknown item " + words[1]);
                    return;
                }
                ItemStack stack = new ItemStack(item, words.length > 2 ? Integer.parseInt(words[2]) : 1);
                int count = stack.getCount();
                player.getInventory().add(stack);
                out.println("gave " + (count - stack.getCount()) + " " + words[1]);
            }
            case "enchant" -> {
                if (player.getMainHandItem().isEmpty()) {
                    out.println("nothing in hand to enchant");
                    return;
                }
                player.getMainHandItem().enchant(new Holder<>(ResourceKey.create(Registries.ENCHANTMENT, Identifier.parse(words[1])), new Enchantment()), Integer.parseInt(words[2]));
                out.println("enchantments: " + player.getMainHandItem().getEnchantments());
            }
            case "select" -> {
                player.getInventory().selected = Integer.parseInt(words[1]);
                out.println("holding " + player.getMainHandItem());
            }
            case "health" -> {
                player.setHealth(Float.parseFloat(words[1]));
                out.println("health " + player.getHealth());
            }
            case "spawn" -> spawn(Integer.parseInt(words[1]), Arrays.copyOfRange(words, 2, words.length));
            case "attack" -> attack();
            case "use" -> use();
            case "tick" -> tick(words.length > 1 ? Integer.parseInt(words[1]) : 1);
            case "key" -> {
                for (KeyMapping key : KeyMappingHelper.registered()) {
                    if (key.getTranslatedKeyMessage().getString().equalsIgnoreCase(words[1])) {
                        key.click();
                    }
                }
                tick(1);
            }
            case "click" -> out.println(screen == null ? "no screen is open"
                    : "clicked: " + screen.mouseClicked(new MouseButtonEvent(Double.parseDouble(words[1]), Double.parseDouble(words[2]), 0), false));
            case "scroll" -> out.println(screen == null ? "no screen is open"
                    : "scrolled: " + screen.mouseScrolled(screen.width / 2.0D, screen.height / 2.0D, 0.0D, Double.parseDouble(words[1])));
            case "frame" -> {
                try {
                    ImageIO.write(client.frame(-1, -1).image(), "png", new File(words[1]));
                } catch (IOException e) {
                    throw new IllegalStateException(e.getMessage(), e);
                }
                out.println("drew " + client.getWindow().getGuiScaledWidth() + "x" + client.getWindow().getGuiScaledHeight() + " into " + words[1]);
            }
            case "window" -> {
                client.getWindow().setGuiScaledSize(Integer.parseInt(words[1]), Integer.parseInt(words[2]));
                if (screen != null) {
                    screen.init(client, Integer.parseInt(words[1]), Integer.parseInt(words[2]));
                }
            }
            case "status" -> status();
            case "tooltip" -> {
                ItemStack held = player.getMainHandItem();
                out.println(held.getHoverName().getString());
                held.getItem().appendHoverText(held, Item.TooltipContext.EMPTY, TooltipDisplay.DEFAULT, this::print, TooltipFlag.NORMAL);
            }
            default -> out.println("unknown line: " + line);
        }
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            // Each server tick is followed by exactly one client tick, whereas in Minecraft the
            // integrated server and the client tick on their own threads at their own pace.
            server.tickServer();
            client.tick();
        }
    }

    /**
     * Mobs in a row in front of the player, 2, 3, 4... blocks away, each dropping one of each
     * listed item.
     */
    private void spawn(int count, String[] dropIds) {
        List<ItemStack> drops = new ArrayList<>();
        for (String id : dropIds) {
            drops.add(new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse(id))));
        }
        if (drops.isEmpty()) {
            drops.add(new ItemStack(Items.ROTTEN_FLESH));
        }
        Vec3 look = player.getLookAngle().horizontal().normalize();
        for (int i = 0; i < count; i++) {
            Mob mob = new Mob(level, 20.0F, 5, drops);
            Vec3 at = player.position().add(look.scale(2 + i));
            mob.setPos(at.x, at.y, at.z);
            level.addFreshEntity(mob);
        }
        out.println("spawned " + count + " mobs dropping " + drops);
    }

    /**
     * A melee swing at the nearest live mob in front within 3 blocks: the attack callback first,
     * then, unless a listener stopped it, the hit.
     */
    private void attack() {
        LivingEntity target = null;
        double nearest = 3.0D;
        for (Entity entity : level.getAllEntities()) {
            Vec3 offset = entity.position().subtract(player.position());
            // The target is any live entity within 3 blocks whose offset points ahead of the look
            // direction, unlike Minecraft, which hits only the entity under the crosshair.
            if (entity != player && entity instanceof LivingEntity living && living.isAlive() && offset.length() <= nearest && player.getLookAngle().dot(offset) > 0.0D) {
                nearest = offset.length();
                target = living;
            }
        }
        if (target == null) {
            out.println("no mob in reach");
            return;
        }
        InteractionResult result = AttackEntityCallback.EVENT.invoker().interact(player, level, InteractionHand.MAIN_HAND, target, new EntityHitResult(target));
        if (result != InteractionResult.PASS) {
            out.println("attack stopped: " + result);
            return;
        }
        player.attack(target);
        out.println("hit: mob health " + target.getHealth());
    }

    /**
     * The use callback on the client, then on the server, then the item's own use when both
     * passed.
     */
    private void use() {
        InteractionResult clientResult = UseItemCallback.EVENT.invoker().interact(client.player, client.level, InteractionHand.MAIN_HAND);
        // The server callback runs whatever the client one returned; in Minecraft with Fabric a
        // client result other than PASS decides whether the server hears of the use at all.
        InteractionResult result = UseItemCallback.EVENT.invoker().interact(player, level, InteractionHand.MAIN_HAND);
        if (clientResult == InteractionResult.PASS && result == InteractionResult.PASS) {
            result = player.getMainHandItem().getItem().use(level, player, InteractionHand.MAIN_HAND);
        }
        out.println("use: client " + clientResult + ", server " + result);
    }

    private void status() {
        out.println("health " + player.getHealth() + "/" + player.getMaxHealth() + ", experience " + player.totalExperience + ", tick " + server.getTickCount() + ", held slot " + player.getInventory().selected);
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            ItemStack stack = player.getInventory().getItem(slot);
            if (!stack.isEmpty()) {
                out.println("slot " + slot + ": " + stack + (stack.isDamageableItem() ? " damage " + stack.getDamageValue() + "/" + stack.getMaxDamage() : "")
                        + " " + stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY) + " " + stack.getEnchantments());
            }
        }
        for (Entity entity : level.getAllEntities()) {
            if (entity instanceof Mob mob) {
                out.println("mob at " + mob.position() + ": health " + mob.getHealth() + ", motion " + mob.getDeltaMovement() + (mob.getRemainingFireTicks() > 0 ? ", on fire" : ""));
            }
        }
        out.println("lying in the world: " + level.droppedItems);
        out.println("screen: " + (client.gui.screen() == null ? "none" : client.gui.screen().getTitle().getString()));
    }

    private void report() {
        List<String> commands = client.getConnection().sentCommands;
        for (; shownCommands < commands.size(); shownCommands++) {
            out.println("[sent] /" + commands.get(shownCommands));
        }
        List<Component> messages = player.messages;
        for (; shownMessages < messages.size(); shownMessages++) {
            print(messages.get(shownMessages));
        }
        Map<String, Integer> sounds = new LinkedHashMap<>();
        for (; shownSounds < level.soundsPlayed.size(); shownSounds++) {
            sounds.merge(level.soundsPlayed.get(shownSounds).toString(), 1, Integer::sum);
        }
        sounds.forEach((sound, count) -> out.println("[sound] " + sound + (count > 1 ? " x" + count : "")));
        if (level.particlesSent > shownParticles) {
            out.println("[particles] " + (level.particlesSent - shownParticles));
            shownParticles = level.particlesSent;
        }
        Map<String, Integer> packets = new LinkedHashMap<>();
        Map<String, Packet> lastPackets = new LinkedHashMap<>();
        for (; shownPackets < player.connection.sent.size(); shownPackets++) {
            Packet packet = player.connection.sent.get(shownPackets);
            packets.merge(packet.getClass().getSimpleName(), 1, Integer::sum);
            lastPackets.put(packet.getClass().getSimpleName(), packet);
        }
        packets.forEach((type, count) -> out.println("[packets] " + count + " x " + type + ", last " + lastPackets.get(type)));
        for (; shownDrops < level.droppedItems.size(); shownDrops++) {
            out.println("[dropped] " + level.droppedItems.get(shownDrops));
        }
        if (client.gui.screen() != shownScreen) {
            shownScreen = client.gui.screen();
            out.println("[screen] " + (shownScreen == null ? "closed" : shownScreen.getTitle().getString()));
        }
    }

    private void print(Component line) {
        out.println("[" + (line.getColor() == null ? "WHITE" : line.getColor()) + "] " + line.getString());
    }
}
