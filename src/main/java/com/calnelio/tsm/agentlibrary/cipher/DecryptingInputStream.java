/*
 * Decrypts a byte stream in 16-byte blocks as it is read. fillBlock pulls one ciphertext block
 * from the wrapped stream, decryptBlock turns it into plaintext in outputBlock, and the read
 * methods hand out bytes from outputBlock until blockPos reaches blockLength. A one-byte lookahead
 * in nextByte tells whether the block just decrypted is the last one, and only that block is
 * shortened by the pad count stored in its final byte. The round keys, the inverted key index and
 * the work buffers are built once in the constructor and reused for every block.
 */
package com.calnelio.tsm.agentlibrary.cipher;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class DecryptingInputStream extends FilterInputStream {
    private final int rounds;
    private final int[] roundKeys;
    /**
     * Inverse of each row of the constructor's key index: keyIndex[b][c] names the state word
     * whose byte b (0 is the top byte) feeds output word c.
     */
    private final byte[][] keyIndex;
    private final int[] state;
    private final byte[] inputBlock;
    private final byte[] outputBlock;
    /**
     * One-byte lookahead from the wrapped stream: Integer.MAX_VALUE means nothing has been read
     * yet, and -1 means the stream has ended.
     */
    private int nextByte;
    private int blockPos;
    private int blockLength;

    private static final int[] table0 = CipherTables.decryptTable0;
    private static final int[] table1 = CipherTables.decryptTable1;
    private static final int[] table2 = CipherTables.decryptTable2;
    private static final int[] table3 = CipherTables.decryptTable3;
    private static final byte[] inverseSbox = CipherTables.inverseSbox;

    public DecryptingInputStream(InputStream in, int in_rounds, byte[] in_roundKeys, byte[][] in_keyIndex) {
        super(in);
        state = new int[4];
        inputBlock = new byte[16];
        outputBlock = new byte[16];
        nextByte = Integer.MAX_VALUE;
        // Starting at 16 of 16 makes the first read see an exhausted block and load one.
        blockPos = 16;
        blockLength = 16;
        rounds = in_rounds;
        roundKeys = CipherTables.expandDecryptionKey(in_roundKeys, in_rounds);
        keyIndex = buildKeyIndex(in_keyIndex);
    }

    @Override
    public int read() throws IOException {
        fillBlock();
        if (blockPos >= blockLength) {
            return -1;
        }
        return outputBlock[blockPos++] & 0xFF;
    }

    @Override
    public int read(byte[] buf) throws IOException {
        return read(buf, 0, buf.length);
    }

    @Override
    public int read(byte[] buf, int offset, int am) throws IOException {
        // Copies one byte at a time and refills per block. If the data ends after k bytes it
        // returns k, or -1 when k is 0. Example: with am 10 and the end after 3 bytes, i is
        // offset+3, so 10 - 7 = 3 is returned. An am of 0 returns 0 without reading.
        int stopOff = offset + am;
        int i = offset;
        while (i < stopOff) {
            fillBlock();
            if (blockPos >= blockLength) {
                if (i == offset) {
                    return -1;
                }
                return am - (stopOff - i);
            }
            buf[i] = outputBlock[blockPos++];
            i++;
        }
        return am;
    }

    @Override
    public long skip(long byteCount) throws IOException {
        long skipCount;
        // Skips by decrypting and discarding each byte, so it stops early at end of data and
        // returns the count actually passed.
        for (skipCount = 0; skipCount < byteCount && read() != -1; skipCount++) {
        }
        return skipCount;
    }

    @Override
    public int available() throws IOException {
        // Counts only the plaintext left in the current block, so it is 0 before the first read
        // and between blocks. Bytes still in the wrapped stream are not included.
        return blockLength - blockPos;
    }

    @Override
    public void close() throws IOException {
        super.close();
    }

    @Override
    public boolean markSupported() {
        return false;
    }

    @Override
    public synchronized void mark(int readlimit) {
    }

    @Override
    public synchronized void reset() throws IOException {
    }

    /**
     * Inverts each row, mapping value to position: row {1,2,3,0} becomes {3,0,1,2}. Each row must
     * hold every value from 0 to its length minus 1, and a value outside that range throws
     * ArrayIndexOutOfBoundsException.
     */
    private static byte[][] buildKeyIndex(byte[][] keyBlock) {
        byte[][] index = new byte[keyBlock.length][];
        for (int i = 0; i < keyBlock.length; i++) {
            index[i] = new byte[keyBlock[i].length];
            int j = 0;
            while (j < keyBlock[i].length) {
                index[i][keyBlock[i][j]] = (byte) j;
                j++;
            }
        }
        return index;
    }

    private int fillBlock() throws IOException {
        if (nextByte == Integer.MAX_VALUE) {
            nextByte = in.read();
        }
        // Loads a new block only once the current one is fully consumed and the lookahead says
        // data remains.
        if (blockPos == 16 && nextByte >= 0) {
            inputBlock[0] = (byte) nextByte;
            int off = 1;
            while (true) {
                // Keeps reading until 16 bytes are gathered. If the stream ends first, the partial
                // block is dropped and, with blockPos still 16, readers see end of data.
                int n = in.read(inputBlock, off, 16 - off);
                if (n < 0) {
                    nextByte = -1;
                    return blockLength;
                }
                off += n;
                if (off >= 16) {
                    break;
                }
            }
            decryptBlock(inputBlock, outputBlock);
            // Reading one byte past the block tells whether this is the last block.
            nextByte = in.read();
            blockPos = 0;
            // Only the last block is trimmed, by the value of its final byte: 0x04 leaves 12 bytes
            // and 0x10 leaves none.
            blockLength = nextByte >= 0 ? 16 : 16 - (outputBlock[15] & 255);
        }
        return blockLength;
    }

    /**
     * Runs rounds - 1 table rounds, each taking four round-key words, then a final round of
     * inverse S-box lookups, so roundKeys must hold 4 * (rounds + 1) words. With rounds 10, the
     * loop uses words 4 to 39 and the final step uses 40 to 43.
     */
    private void decryptBlock(byte[] inputComponents, byte[] outputComponents) {
        int i;
        // Packs the bytes big-endian and XORs in the first round key. Byte 0 needs no mask because
        // shifting left by 24 pushes its sign bits out.
        state[0] = ((((inputComponents[0] << 24) | ((inputComponents[1] & 255) << 16)) | ((inputComponents[2] & 255) << 8)) | (inputComponents[3] & 255)) ^ roundKeys[0];
        state[1] = ((((inputComponents[4] << 24) | ((inputComponents[5] & 255) << 16)) | ((inputComponents[6] & 255) << 8)) | (inputComponents[7] & 255)) ^ roundKeys[1];
        state[2] = ((((inputComponents[8] << 24) | ((inputComponents[9] & 255) << 16)) | ((inputComponents[10] & 255) << 8)) | (inputComponents[11] & 255)) ^ roundKeys[2];
        state[3] = ((((inputComponents[12] << 24) | ((inputComponents[13] & 255) << 16)) | ((inputComponents[14] & 255) << 8)) | (inputComponents[15] & 255)) ^ roundKeys[3];
        int r = 4;
        int nextRound = 1;
        while (true) {
            i = nextRound;
            if (i >= rounds) {
                break;
            }
            int t0 = (((table0[state[keyIndex[0][0]] >>> 24] ^ table1[(state[keyIndex[1][0]] >>> 16) & 255]) ^ table2[(state[keyIndex[2][0]] >>> 8) & 255]) ^ table3[state[keyIndex[3][0]] & 255]) ^ roundKeys[r];
            int t1 = roundKeys[r + 1] ^ (((table0[state[keyIndex[0][1]] >>> 24] ^ table1[(state[keyIndex[1][1]] >>> 16) & 255]) ^ table2[(state[keyIndex[2][1]] >>> 8) & 255]) ^ table3[state[keyIndex[3][1]] & 255]);
            int t2 = roundKeys[r + 2] ^ (((table0[state[keyIndex[0][2]] >>> 24] ^ table1[(state[keyIndex[1][2]] >>> 16) & 255]) ^ table2[(state[keyIndex[2][2]] >>> 8) & 255]) ^ table3[state[keyIndex[3][2]] & 255]);
            int t3 = roundKeys[r + 3] ^ (((table0[state[keyIndex[0][3]] >>> 24] ^ table1[(state[keyIndex[1][3]] >>> 16) & 255]) ^ table2[(state[keyIndex[2][3]] >>> 8) & 255]) ^ table3[state[keyIndex[3][3]] & 255]);
            state[0] = t0;
            state[1] = t1;
            state[2] = t2;
            state[3] = t3;
            r += 4;
            nextRound = i + 1;
        }
        int t02 = roundKeys[r];
        // The byte casts keep only the low 8 bits, so the round-key shifts need no mask.
        outputComponents[0] = (byte) ((inverseSbox[state[keyIndex[0][0]] >>> 24] ^ (t02 >>> 24)));
        outputComponents[1] = (byte) ((inverseSbox[(state[keyIndex[1][0]] >>> 16) & 255] ^ (t02 >>> 16)));
        outputComponents[2] = (byte) ((inverseSbox[(state[keyIndex[2][0]] >>> 8) & 255] ^ (t02 >>> 8)));
        outputComponents[3] = (byte) ((t02 ^ inverseSbox[state[keyIndex[3][0]] & 255]));
        int t12 = roundKeys[r + 1];
        outputComponents[4] = (byte) ((inverseSbox[state[keyIndex[0][1]] >>> 24] ^ (t12 >>> 24)));
        outputComponents[5] = (byte) ((inverseSbox[(state[keyIndex[1][1]] >>> 16) & 255] ^ (t12 >>> 16)));
        outputComponents[6] = (byte) ((inverseSbox[(state[keyIndex[2][1]] >>> 8) & 255] ^ (t12 >>> 8)));
        outputComponents[7] = (byte) ((t12 ^ inverseSbox[state[keyIndex[3][1]] & 255]));
        int t22 = roundKeys[r + 2];
        outputComponents[8] = (byte) ((inverseSbox[state[keyIndex[0][2]] >>> 24] ^ (t22 >>> 24)));
        outputComponents[9] = (byte) ((inverseSbox[(state[keyIndex[1][2]] >>> 16) & 255] ^ (t22 >>> 16)));
        outputComponents[10] = (byte) ((inverseSbox[(state[keyIndex[2][2]] >>> 8) & 255] ^ (t22 >>> 8)));
        outputComponents[11] = (byte) ((t22 ^ inverseSbox[state[keyIndex[3][2]] & 255]));
        int t3 = roundKeys[r + 3];
        outputComponents[12] = (byte) ((inverseSbox[state[keyIndex[0][3]] >>> 24] ^ (t3 >>> 24)));
        outputComponents[13] = (byte) ((inverseSbox[(state[keyIndex[1][3]] >>> 16) & 255] ^ (t3 >>> 16)));
        outputComponents[14] = (byte) ((inverseSbox[(state[keyIndex[2][3]] >>> 8) & 255] ^ (t3 >>> 8)));
        outputComponents[15] = (byte) ((t3 ^ inverseSbox[state[keyIndex[3][3]] & 255]));
    }
}
