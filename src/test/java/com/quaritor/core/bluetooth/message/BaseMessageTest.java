/*
 * Checks, byte for byte, the frames BluetoothMessage builds for the wand and the typed messages
 * BaseMessage.parse makes from answer frames. The same bytes can parse to different messages
 * depending on the request passed alongside; with a null request some answers give null. Frames
 * are written out by hand, through the bytes and flower helpers, with checksums worked out inline.
 * In every frame shown, the length byte counts itself, the order byte if there is one, the body
 * and the checksum.
 */
package com.quaritor.core.bluetooth.message;

import com.quaritor.core.bluetooth.utils.ByteUtils;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The wand's frames: 00 00 FF len [order] body chk 00, chk = low byte of len + order + body. */
public class BaseMessageTest {

    /**
     * Each int is narrowed to a byte, so 0xFF becomes -1 and sums above 255 keep only their low
     * byte; this lets frames and checksums be written as plain ints.
     */
    private static byte[] bytes(int... values) {
        byte[] bytes = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            bytes[i] = (byte) values[i];
        }
        return bytes;
    }

    /** A flower record of 2026-12-18 09:30:05 from teacher 3 to baby 5, of that kind. */
    private static byte[] flower(int kind) {
        // For 'A' (65) the sum is 569, so the byte cast in bytes keeps 569 - 512 = 57 (0x39); the
        // zero bytes of the two ids add nothing and are left out.
        int chk = 0x13 + 0xA2 + 0x07 + 0xEA + 12 + 18 + 9 + 30 + 5 + 5 + 3 + kind;
        // Length 0x13 = 19 covers len, order 0xA2, seven time bytes (year 0x07EA = 2026
        // big-endian, then month, day, hour, minute, second), baby id 5 and teacher id 3 as four
        // bytes each, the kind and the checksum.
        return bytes(0, 0, 0xFF, 0x13, 0xA2, 0x07, 0xEA, 12, 18, 9, 30, 5, 0, 0, 0, 5, 0, 0, 0, 3, kind, chk, 0);
    }

    @Test
    public void requestsAreFramedWithTheirLengthOrderAndChecksum() {
        assertArrayEquals(bytes(0, 0, 0xFF, 0, 0xFF, 0), BluetoothMessage.createSuccess().getMessage());
        assertArrayEquals(bytes(0, 0, 0xFF, 3, 0x0C, 0x0F, 0), BluetoothMessage.createQueryFlowerCount().getMessage());
        // Teacher 300 is sent as the four bytes 00 00 01 2C; the checksum is 7 + 2 + 1 + 0x2C = 54
        // = 0x36.
        assertArrayEquals(bytes(0, 0, 0xFF, 7, 2, 0, 0, 1, 0x2C, 0x36, 0), BluetoothMessage.createBoundTeacher(300).getMessage());
        assertArrayEquals(bytes(0, 0, 0xFF, 4, 9, 0x1F, 0x2C, 0), BluetoothMessage.createVolume(0x1F).getMessage());
        Calendar time = Calendar.getInstance();
        // Clearing first zeroes the milliseconds, which the seconds-only wire format cannot carry;
        // without it the millis compared below would not match.
        time.clear();
        time.set(2026, Calendar.DECEMBER, 18, 9, 30, 5);
        // The checksum 0x4D is 10 + 8 + 7 + 234 + 12 + 18 + 9 + 30 + 5 = 333, whose low byte is
        // 77.
        assertArrayEquals(bytes(0, 0, 0xFF, 10, 8, 0x07, 0xEA, 12, 18, 9, 30, 5, 0x4D, 0),
                BluetoothMessage.createCalibrate(time.getTimeInMillis()).getMessage());
        assertEquals(time.getTimeInMillis(), ByteUtils.bytesToDate(bytes(0x07, 0xEA, 12, 18, 9, 30, 5)));
    }

    @Test
    public void aFlowerRecordGivesItsBabyTeacherTimeAndKind() {
        BaseMessage red = BaseMessage.parse(null, flower('A'));
        assertEquals(BMessageType.RESPONSE_FLOWER, red.getMessageType());
        assertEquals(5, (int) red.getBabyId());
        assertEquals(3, (int) red.getTeacherId());
        assertEquals(ByteUtils.bytesToDate(bytes(0x07, 0xEA, 12, 18, 9, 30, 5)), red.getTime());
        assertTrue(red.isRedFlower());
        assertFalse(BaseMessage.parse(null, flower('B')).isRedFlower());
    }

    @Test
    public void eachAnswerIsToldByItsLengthAndOrder() {
        assertEquals(BMessageType.SUCCESS, BaseMessage.parse(BluetoothMessage.createQueryFlower(), bytes(0, 0, 0xFF, 0, 0xFF, 0)).getMessageType());
        // The body 01 02 reads big-endian as 1 * 256 + 2 = 258; the checksum is 5 + 1 + 1 + 2 = 9.
        BaseMessage count = BaseMessage.parse(null, bytes(0, 0, 0xFF, 5, 1, 1, 2, 9, 0));
        assertEquals(BMessageType.RESPONSE_FLOWER_COUNT, count.getMessageType());
        assertEquals(258, (int) count.getCount());
        assertEquals(BMessageType.RESPONSE_SIGN_COUNT, BaseMessage.parse(null, bytes(0, 0, 0xFF, 5, 2, 0, 3, 10, 0)).getMessageType());
        byte[] signIn = bytes(0, 0, 0xFF, 0x14, 0xA1, 0x07, 0xEA, 12, 18, 9, 30, 5, 0, 0, 0, 5, 0, 0, 0, 3, 'I', 'N', 0, 0);
        // Byte 22 is the checksum slot; indexes 3 to 21 run from the length byte through the 'N',
        // the span the checksum covers.
        signIn[22] = ByteUtils.validateGenerator(java.util.Arrays.copyOfRange(signIn, 3, 22));
        BaseMessage checkIn = BaseMessage.parse(null, signIn);
        assertTrue(checkIn.isSignIn());
        assertEquals(5, (int) checkIn.getBabyId());
        // This answer has no order byte: length 6 counts len, the four id bytes and the checksum 6
        // + 5 = 11. Parsed against a null request it gives null below.
        byte[] card = bytes(0, 0, 0xFF, 6, 0, 0, 0, 5, 11, 0);
        assertEquals(BMessageType.RESPONSE_READ_CARD, BaseMessage.parse(BluetoothMessage.createReadCard(), card).getMessageType());
        assertEquals(3, (int) BaseMessage.parse(BluetoothMessage.createReadTeacher(), bytes(0, 0, 0xFF, 6, 0, 0, 0, 3, 9, 0)).getTeacherId());
        assertNull(BaseMessage.parse(null, card));
    }

    @Test
    public void voiceAndPowerAnswersAreToldByTheirRequest() {
        assertTrue(BaseMessage.parse(BluetoothMessage.createCheckVoice(5), bytes(0, 0, 0xFF, 3, 0, 3, 0)).HasVoice());
        BaseMessage noVoice = BaseMessage.parse(BluetoothMessage.createCheckVoice(5), bytes(0, 0, 0xFF, 3, 1, 4, 0));
        assertEquals(BMessageType.RESPONSE_CHECK_VOICE, noVoice.getMessageType());
        assertFalse(noVoice.HasVoice());
        assertEquals(80, (int) BaseMessage.parse(BluetoothMessage.createQueryPower(), bytes(0, 0, 0xFF, 4, 0, 80, 84, 0)).getPower());
        // 0x01 0x9A reads as 410; the checksum is 4 + 1 + 0x9A = 0x9F.
        assertEquals(410, (int) BaseMessage.parse(BluetoothMessage.createQueryPower(), bytes(0, 0, 0xFF, 4, 0x01, 0x9A, 0x9F, 0)).getPower());
    }

    @Test
    public void aFrameWithABadChecksumHeadOrEndIsDropped() {
        byte[] flower = flower('A');
        // Index 21 is the checksum, so one more than 0x39 breaks the frame.
        flower[21]++;
        assertNull(BaseMessage.parse(null, flower));
        // The second head byte is 1, not 0.
        assertNull(BaseMessage.parse(null, bytes(0, 1, 0xFF, 5, 1, 1, 2, 9, 0)));
        // The closing byte is 1, not 0.
        assertNull(BaseMessage.parse(null, bytes(0, 0, 0xFF, 5, 1, 1, 2, 9, 1)));
    }
}
