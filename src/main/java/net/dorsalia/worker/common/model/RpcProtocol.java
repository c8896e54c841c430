package net.dorsalia.worker.common.model;

import lombok.Getter;
import lombok.Setter;
import net.dorsalia.protocol.Protocol;
import net.dorsalia.protocol.serialize.ObjectSerializations;

/**
 * RPC protocol
 *
 */
@Getter
@Setter
public class RpcProtocol<T> implements Protocol<T> {

    /**
     * <p>Protocol type:Request.</p>
     */
    public static byte PROTOCOL_TYPE_REQUEST = 101;

    /**
     * <p>Protocol type:Response.</p>
     */
    public static byte PROTOCOL_TYPE_RESPONSE = 102;

    /**
     * <p>Protocol type:Ping.</p>
     */
    public static byte PROTOCOL_TYPE_PING = 103;

    /**
     * <p>Protocol type:Pong.</p>
     */
    public static byte PROTOCOL_TYPE_PONG = 104;

    /**
     * <p>id.</p>
     */
    private Long id;

    /**
     * <p>ObjectSerialization type</p>
     */
    private byte serializationType = ObjectSerializations.DEFAULT_OBJECT_SERIALIZATION.getType();

    /**
     * <p>Protocol message.</p>
     */
    private T payload;

    /**
     * <p>Protocol type:Request、Response.</p>
     */
    private byte protocolType = PROTOCOL_TYPE_REQUEST;

}
