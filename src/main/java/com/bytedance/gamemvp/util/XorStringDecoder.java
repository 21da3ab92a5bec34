/*
 * Builds a string from an int array using two keys taken from baseString. The head key sums the
 * chars of the first half and the tail key sums the chars of the last half, each taken mod 256.
 * Each value is XORed with the tail key, reduced by the head key and cut to a byte, and the bytes
 * are decoded with the platform default charset.
 */
package com.bytedance.gamemvp.util;

import java.util.ArrayList;
import java.util.List;

public class XorStringDecoder {

    public static String decode(int[] intsTransform, String baseString) {

        List<Short> ints = new ArrayList<>();
        for (int i = 0; i < intsTransform.length; i++) {
            ints.add((short)intsTransform[i]);
        }

        int headerOffset = 0;
        int tailerOffset = 0;
        // Only length / 2 chars from each end are summed, so the middle char of an odd-length
        // string is skipped. For "abc" the head key is 'a' = 97 and the tail key is 'c' = 99.
        for (int i = 0; i < baseString.length() / 2; i++) {
            headerOffset += baseString.charAt(i);
            tailerOffset += baseString.charAt(baseString.length() - i - 1);
        }


        headerOffset = headerOffset % 256;
        tailerOffset = tailerOffset % 256;

        List<Byte> bytes = new ArrayList<>();
        for (int i = 0; i < ints.size(); i++) {
            short value = ints.get(i);
            value ^= tailerOffset;
            value -= headerOffset;
            // The cast keeps the low 8 bits, so a negative result wraps, for example 5 - 10 = -5
            // becomes byte 0xFB.
            bytes.add((byte)value);
        }

        byte[] toHexString = new byte[bytes.size()];
        for (int i = 0; i < toHexString.length; i++) {
            toHexString[i] = bytes.get(i);
        }

        return new String(toHexString);
    }
}
