#!/usr/bin/env python3
"""Provisional: until src/main/res exists, writes R classes holding every name the code references."""
import os, re, sys
target = sys.argv[1]
src = 'src/main/java'
pkgs = ['com.sydalix.qoocam', 'com.sydalix.camera', 'com.sydalix.mediacore', 'com.sydalix.unicorn', 'com.sydalix.common',
        'com.sydalix.webrtc', 'com.sydalix.xeme', 'com.sydalix.network', 'com.sydalix.rhino', 'com.sydalix.kd_stitch',
        'com.google.android.material']
names = {}
given = {}
ref = re.compile(r'\bR\.([a-z]+)\.([A-Za-z0-9_]+)')
for root, _, fs in os.walk(src):
    for f in fs:
        t = open(os.path.join(root, f), encoding='utf-8', errors='replace').read()
        if f.startswith('R.') and 'public final class R' in t:
            cur = None
            for line in t.splitlines():
                m = re.search(r'class (\w+)\s*\{', line)
                if m and m.group(1) != 'R': cur = m.group(1)
                m = re.search(r'public static (?:final )?(int\[\]|int) (\w+) = (.+?);', line)
                if m and cur:
                    given[(cur, m.group(2))] = (m.group(1), m.group(3))
            continue
        for ty, n in ref.findall(t):
            names.setdefault(ty, set()).add(n)
for (ty, n) in given: names.setdefault(ty, set()).add(n)
nxt = {}
out = []
for ty in sorted(names):
    out.append(f'    public static final class {ty} {{')
    for n in sorted(names[ty]):
        if (ty, n) in given:
            k, v = given[(ty, n)]
        elif ty == 'styleable':
            k, v = ('int', '0') if '_' in n else ('int[]', '{}')
        else:
            k = 'int'; nxt[ty] = nxt.get(ty, 0x7f7f0000 + 0x8000 * len(nxt)) + 1; v = hex(nxt[ty])
        out.append(f'        public static {k} {n} = {v};')
    out.append('    }')
body = '\n'.join(out)
for p in pkgs:
    d = os.path.join(target, 'app-src', *p.split('.'))
    os.makedirs(d, exist_ok=True)
    open(os.path.join(d, 'R.java'), 'w').write(f'package {p};\n\npublic final class R {{\n{body}\n}}\n')
