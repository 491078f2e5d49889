#!/usr/bin/env python3
"""What a Gradle build's jetifier does for served AARs made before AndroidX (cn.jzvd 6.2.12): the
support-library classes they name (android/support/v7/app/, android/support/v7/view/) are renamed
to their androidx.appcompat classes in the constant pool of each class file given as argument."""
import struct
import sys

RENAMES = [(b'android/support/v7/app/', b'androidx/appcompat/app/'),
           (b'android/support/v7/view/', b'androidx/appcompat/view/')]
# constant pool tag -> size of its body; tag 1 (Utf8) has a length of its own
SIZES = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}


def jetify(data):
    count = struct.unpack('>H', data[8:10])[0]
    out, i, n = bytearray(data[:10]), 10, 1
    while n < count:
        tag = data[i]
        if tag == 1:
            length = struct.unpack('>H', data[i + 1:i + 3])[0]
            text = data[i + 3:i + 3 + length]
            for old, new in RENAMES:
                text = text.replace(old, new)
            out += bytes([1]) + struct.pack('>H', len(text)) + text
            i += 3 + length
        else:
            out += data[i:i + 1 + SIZES[tag]]
            i += 1 + SIZES[tag]
        n += 2 if tag in (5, 6) else 1  # a long or double takes two slots
    return bytes(out + data[i:])


for path in sys.argv[1:]:
    with open(path, 'rb') as f:
        data = f.read()
    with open(path, 'wb') as f:
        f.write(jetify(data))
