# Makes the stub server's PNGs (solid shapes): python3 make_pngs.py, run in this folder.
import zlib, struct, os

def png(path, w, h, fn):
    raw = b''.join(b'\x00' + b''.join(bytes(fn(x + .5, y + .5)) for x in range(w)) for y in range(h))
    def chunk(t, d): return struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'wb') as f:
        f.write(b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0))
                + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b''))

N = 64
C = N / 2

def shape(kind, col):
    def f(x, y):
        dx, dy = x - C, y - C
        if kind == 'circle': inside = dx*dx + dy*dy <= (C - 4) ** 2
        elif kind == 'square': inside = abs(dx) <= C - 8 and abs(dy) <= C - 8
        elif kind == 'triangle': inside = 6 <= y <= N - 6 and abs(dx) <= (y - 6) / 2
        elif kind == 'diamond': inside = abs(dx) + abs(dy) <= C - 4
        elif kind == 'ring': inside = (C - 14) ** 2 <= dx*dx + dy*dy <= (C - 4) ** 2
        elif kind == 'cross': inside = (abs(dx) <= 7 or abs(dy) <= 7) and abs(dx) <= C - 4 and abs(dy) <= C - 4
        return col + (255,) if inside else (0, 0, 0, 0)
    return f

packs = {'shapes': [('circle', (230, 40, 40)), ('square', (40, 90, 230)), ('triangle', (40, 180, 70)), ('diamond', (250, 200, 30))],
         'signs': [('ring', (250, 120, 20)), ('cross', (150, 40, 200)), ('circle', (20, 20, 20))]}
for key, items in packs.items():
    for i, (k, c) in enumerate(items, 1):
        png('apps/maker/sticker/%s/%d.png' % (key, i), N, N, shape(k, c))
    png('apps/maker/sticker/icon/%s.png' % key, N, N, shape(*items[0]))
for name, col in [('cartoon', (230, 60, 120)), ('sketch', (60, 60, 60)), ('popart', (250, 210, 0))]:
    png('ads/icon/%s.png' % name, 48, 48, lambda x, y, col=col: col + (255,))
