// Stand-in for Fabric's PayloadTypeRegistry: the payload codecs of one phase and direction.
package net.fabricmc.fabric.api.networking.v1;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public final class PayloadTypeRegistry<B extends FriendlyByteBuf> {
    private static final PayloadTypeRegistry<FriendlyByteBuf> CLIENTBOUND_CONFIGURATION =
            new PayloadTypeRegistry<>(FriendlyByteBuf::new);
    private static final PayloadTypeRegistry<FriendlyByteBuf> SERVERBOUND_CONFIGURATION =
            new PayloadTypeRegistry<>(FriendlyByteBuf::new);
    private static final PayloadTypeRegistry<RegistryFriendlyByteBuf> CLIENTBOUND_PLAY =
            new PayloadTypeRegistry<>(RegistryFriendlyByteBuf::new);
    private static final PayloadTypeRegistry<RegistryFriendlyByteBuf> SERVERBOUND_PLAY =
            new PayloadTypeRegistry<>(RegistryFriendlyByteBuf::new);

    private final Map<Identifier, StreamCodec<? super B, ? extends CustomPacketPayload>> codecs =
            new ConcurrentHashMap<>();
    private final Function<ByteBuf, B> bufferFactory;

    private PayloadTypeRegistry(Function<ByteBuf, B> bufferFactory) {
        this.bufferFactory = bufferFactory;
    }

    public static PayloadTypeRegistry<FriendlyByteBuf> clientboundConfiguration() {
        return CLIENTBOUND_CONFIGURATION;
    }

    public static PayloadTypeRegistry<FriendlyByteBuf> serverboundConfiguration() {
        return SERVERBOUND_CONFIGURATION;
    }

    public static PayloadTypeRegistry<RegistryFriendlyByteBuf> clientboundPlay() {
        return CLIENTBOUND_PLAY;
    }

    public static PayloadTypeRegistry<RegistryFriendlyByteBuf> serverboundPlay() {
        return SERVERBOUND_PLAY;
    }

    public <T extends CustomPacketPayload> CustomPacketPayload.Type<T> register(
            CustomPacketPayload.Type<T> type, StreamCodec<? super B, T> codec) {
        if (codecs.putIfAbsent(type.id(), codec) != null) {
            throw new IllegalArgumentException("Payload " + type.id() + " is already registered");
        }
        return type;
    }

    public boolean contains(Identifier id) {
        return codecs.containsKey(id);
    }

    /** The payload's bytes, by the codec registered for its type id here. */
    @SuppressWarnings("unchecked")
    public byte[] encode(CustomPacketPayload payload) {
        // Fabric's PayloadTypeRegistry has no encode or decode. Here the stub turns a payload into
        // bytes itself, using the codec registered for that payload's id in this phase and
        // direction.
        StreamCodec<B, CustomPacketPayload> codec = (StreamCodec<B, CustomPacketPayload>) (Object) codec(payload.type().id());
        B buf = bufferFactory.apply(Unpooled.buffer());
        codec.encode(buf, payload);
        return ByteBufUtil.getBytes(buf);
    }

    public CustomPacketPayload decode(Identifier id, byte[] bytes) {
        B buf = bufferFactory.apply(Unpooled.wrappedBuffer(bytes));
        CustomPacketPayload payload = codec(id).decode(buf);
        // Bytes left over after decoding make the decode fail, much as the game's own packet
        // decoder rejects a packet that is larger than its codec reads.
        if (buf.isReadable()) {
            throw new IllegalStateException("Payload " + id + " left " + buf.readableBytes() + " bytes unread");
        }
        return payload;
    }

    private StreamCodec<? super B, ? extends CustomPacketPayload> codec(Identifier id) {
        StreamCodec<? super B, ? extends CustomPacketPayload> codec = codecs.get(id);
        if (codec == null) {
            throw new IllegalArgumentException("Payload " + id + " is not registered for this phase and direction");
        }
        return codec;
    }
}
