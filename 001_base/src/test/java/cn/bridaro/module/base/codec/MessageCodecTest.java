/*
 * JUnit checks of the binary message codec, driven through Netty's EmbeddedChannel so no socket is
 * opened. Frames come from MessageEncoder or MessageUtil.encode and go back through SampleMsg's
 * decoder by way of the decode helper. The cases cover a frame arriving in two reads, a corrupt
 * length, an oversized element count, the receiver set of a broadcast, and the MessageUtil header
 * helpers together with NetBaseMsgNew's copy constructor.
 */
package cn.bridaro.module.base.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import cn.bridaro.module.base.message.NetBaseMsgNew;
import cn.bridaro.module.base.util.MessageUtil;

import io.netty.buffer.Unpooled;
import io.netty.channel.embedded.EmbeddedChannel;
import io.netty.handler.codec.CorruptedFrameException;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class MessageCodecTest {

    /**
     * Each part is written as its own inbound buffer, so a frame can arrive in pieces; readInbound
     * must then yield exactly one message and nothing after it.
     */
    private static SampleMsg decode(byte[]... parts) {
        EmbeddedChannel channel = new EmbeddedChannel(new SampleMsg.Decoder());
        for (byte[] part : parts) {
            channel.writeInbound(Unpooled.wrappedBuffer(part));
        }
        SampleMsg msg = channel.readInbound();
        assertNull(channel.readInbound());
        return msg;
    }

    @Test
    public void messageRoundTripsThroughEncoderAndDecoder() {
        SampleMsg sent = SampleMsg.sample();
        EmbeddedChannel out = new EmbeddedChannel(new MessageEncoder());
        out.writeOutbound(sent);
        io.netty.buffer.ByteBuf buf = out.readOutbound();
        byte[] frame = new byte[buf.readableBytes()];
        buf.readBytes(frame);

        // Cutting at byte 25 leaves the first read short of a whole frame, so the decoder has to
        // hold those bytes until the rest arrives.
        SampleMsg got = decode(Arrays.copyOfRange(frame, 0, 25), Arrays.copyOfRange(frame, 25, frame.length));
        assertEquals(sent.body(), got.body());
        // The decoded length is the frame size less 20, e.g. 100 for a 120-byte frame.
        assertEquals(frame.length - 20, got.getMsgLen());
        assertEquals(11, got.getPid());
        assertEquals(2, got.getMsgVer());
        assertEquals(3, got.getClientVer());
    }

    @Test
    public void negativeLengthIsRefused() {
        byte[] frame = MessageUtil.encode(SampleMsg.sample());
        // The first byte is the high byte of the leading big-endian length, so 0xFF makes it
        // negative and decoding must throw CorruptedFrameException.
        frame[0] = (byte) 0xFF;
        assertThrows(CorruptedFrameException.class, () -> decode(frame));
    }

    /**
     * The timeout fails the test if the huge count keeps the decoder busy; a message must still
     * come out.
     */
    @Test(timeout = 10_000)
    public void countBeyondTheFrameIsRefused() {
        byte[] frame = MessageUtil.encode(SampleMsg.sample());
        // The list's count follows the header and six fields, at byte 80: 2 becomes 0x7F000002.
        frame[80] = 0x7F;
        assertNotNull(decode(frame));
    }

    @Test
    public void broadcastCarriesItsReceivers() {
        SampleMsg sent = SampleMsg.sample();
        // A pid of -100 makes the frame carry the sender set, which the decoded message must
        // match.
        sent.setPid(-100);
        sent.addSender(3);
        sent.addSender(7);
        SampleMsg got = decode(MessageUtil.encode(sent));
        assertEquals(new HashSet<>(Arrays.asList(3, 7)), got.getSender());
        assertEquals(sent.body(), got.body());

        SampleMsg asSet = SampleMsg.sample();
        asSet.setPid(-100);
        // A whole set and a single id can be mixed; the receivers are their union, 11, 12 and 5.
        asSet.addSender(new HashSet<>(Arrays.asList(11, 12)));
        asSet.addSender(5);
        assertEquals(new HashSet<>(Arrays.asList(11, 12, 5)), decode(MessageUtil.encode(asSet)).getSender());
    }

    @Test
    public void helpersReadTheHeader() {
        assertEquals(SampleMsg.ID, MessageUtil.getMsgID(MessageUtil.encode(SampleMsg.sample())));

        SampleMsg msg = SampleMsg.sample();
        assertFalse(MessageUtil.serverMsg(msg));
        // Setting bit 27 of the ID, 258 | 1 << 27 = 134217986, is what turns serverMsg true.
        msg.setMsgID(SampleMsg.ID | 1 << 27);
        assertTrue(MessageUtil.serverMsg(msg));

        msg.addSender(4);
        msg.setExclude(9);
        // The copy must carry over the header, the exclude id and the sender set.
        NetBaseMsgNew copy = new NetBaseMsgNew(msg);
        assertEquals(msg.getMsgID(), copy.getMsgID());
        assertEquals(11, copy.getPid());
        assertEquals(2, copy.getMsgVer());
        assertEquals(3, copy.getClientVer());
        assertEquals(9, copy.getExclude());
        assertEquals(msg.getSender(), copy.getSender());
    }
}
