#!/usr/bin/env python3
"""Writes the game's binary resources into src/main/resources: 1.pak (MIDI tunes, the data
tables, the soft-key icon strip), lang.dat (the English strings) and the blank placeholder art."""
import struct, zlib, os

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "src", "main", "resources")

def png(w, h, rgb):
    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    rows = b"".join(b"\0" + bytes(rgb) * w for _ in range(h))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(rows)) + chunk(b"IEND", b""))

def midi(notes, tempo=500000):
    """A format 0 MIDI file playing notes, each (pitch, beats), on a piano."""
    def vlq(n):
        out = [n & 0x7F]
        while n > 0x7F:
            n >>= 7
            out.insert(0, (n & 0x7F) | 0x80)
        return bytes(out)
    track = b"\0\xff\x51\x03" + tempo.to_bytes(3, "big") + b"\0\xc0\x00"
    for pitch, beats in notes:
        track += b"\0\x90" + bytes([pitch, 100]) + vlq(beats * 240) + b"\x80" + bytes([pitch, 0])
    track += b"\0\xff\x2f\0"
    return b"MThd" + struct.pack(">IHHH", 6, 0, 1, 480) + b"MTrk" + struct.pack(">I", len(track)) + track

def java_hash(s):
    h = 0
    for c in s:
        h = (31 * h + ord(c)) & 0xFFFFFFFF
    return h - (1 << 32) if h >= 1 << 31 else h

# arrays.bin: each table as GameScreen's write* methods write it, in the order GameScreen reads them
def B(*v): return bytes([len(v)]) + struct.pack(">%db" % len(v), *v)
def S(*v): return bytes([len(v)]) + struct.pack(">%dh" % len(v), *v)
def I(*v): return bytes([len(v)]) + struct.pack(">%di" % len(v), *v)
EMPTY = b"\0"
tables = [B(0, 1, 2, 0, 1)] + [EMPTY] * 2 + [B(50, 100, 100, 120, 120)] + [EMPTY] * 5 \
    + [I(150, 300, 400, 600, 720)] + [EMPTY] * 26 + [S(60, 58, 56)] + [EMPTY] * 7
arrays = b"".join(tables)

tunes = [
    [(60, 1), (64, 1), (67, 1), (72, 2), (67, 1), (72, 3)],
    [(67, 1), (65, 1), (64, 1), (62, 1), (60, 2), (62, 1), (64, 3)],
    [(57, 1), (60, 1), (64, 1), (60, 1), (62, 1), (65, 1), (69, 2)],
    [(72, 1), (71, 1), (69, 1), (67, 1), (65, 1), (64, 1), (62, 1), (60, 3)],
]
entries = [(i, midi(t)) for i, t in enumerate(tunes)] + [(java_hash("arrays.bin"), arrays)]
entries += [(i, b"") for i in range(len(entries), 95)] + [(95, png(48, 16, (200, 200, 200)))]
offset, header, data = 0, struct.pack(">h", len(entries)), b""
for ident, blob in entries:
    header += struct.pack(">iii", ident, offset, len(blob))
    offset += len(blob)
    data += blob

strings = {
    0: "1", 2: "Main Menu", 3: "New Career", 4: "Resume", 5: "Continue", 6: "Options",
    7: "Settings", 8: "Help", 9: "Exit", 10: "About", 11: "Play", 12: "Enable sound?",
    13: "Language", 14: "Yes", 15: "No", 16: "%U?", 17: "Loading", 18: "Saving",
    19: "Please wait", 20: "Connecting", 21: "Game over", 22: "You can't cover the bet. Replay this table?",
    23: "Press any key", 25: "Sound", 26: "On", 27: "Vibration", 28: "On", 29: "Controls",
    30: "Keypad", 31: "Reset", 40: "Easy", 41: "Normal", 42: "Hard", 43: "Sound: On",
    44: "Sound: Off", 51: "OK", 52: "Exit", 53: "Tables won ",
    60: "Table %U: %U", 61: "Bankroll: %U", 62: "Opponent: %U", 63: "Bet: %U", 64: "Debt: %U",
    65: "Points: %U", 66: "Winnings: %U  Rounds: %U", 67: "You won %U", 68: "You lost %U",
    69: "5: play a round", 70: "Blackjack", 71: "Poker", 72: "Dice",
    901: "Demo", 902: "Thank you for playing the demo!", 903: "Get the full game now?",
    904: "Play Demo", 905: "Buy", 906: "Later", 907: "Full version", 908: "Buy", 909: "Exit",
    910: "Demo over", 911: "The demo is over.", 912: "Trial", 913: "Upgrade", 914: "Online",
    915: "Download", 916: "Get More Games", 917: "More", 918: "Get the full game?", 942: "More Games",
}
lang = struct.pack(">i", 943)
for i in range(943):
    s = strings.get(i, "").encode("utf-8")
    lang += struct.pack(">H", len(s)) + s

files = {
    "1.pak": header + data, "lang.dat": lang, "splash.png": png(240, 320, (20, 40, 90)),
    "cmcc.png": png(120, 60, (0, 90, 160)), "brand0.png": png(160, 80, (90, 20, 20)),
}
for name, blob in files.items():
    with open(os.path.join(OUT, name), "wb") as f:
        f.write(blob)
