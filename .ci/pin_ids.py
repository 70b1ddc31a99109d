#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml (and ids.xml for ids made by @+id/ in layouts), pinning
each resource defined under src/main/res to the id that the committed R.java gives it."""
import os, re, sys
root = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..')
res = os.path.join(root, 'src/main/res')
rjava = open(os.path.join(root, 'src/main/java/com/lenovo/search/next/R.java')).read()
ids = {}
for m in re.finditer(r'public static final class (\w+) \{(.*?)\n    \}', rjava, re.S):
    for n, v in re.findall(r'public static final int (\w+) = (-?\d+);', m.group(2)):
        ids[(m.group(1), n)] = int(v)
defined, made_ids = set(), set()
for d in sorted(os.listdir(res)):
    kind = d.split('-')[0]
    for f in sorted(os.listdir(os.path.join(res, d))):
        path = os.path.join(res, d, f)
        text = open(path, encoding='utf-8', errors='ignore').read() if f.endswith('.xml') else ''
        if kind == 'values':
            if f in ('public.xml', 'ids.xml'):
                continue
            for t, n in re.findall(r'<(string|color|dimen|style|attr|bool|integer|array|string-array|integer-array|declare-styleable|item)\s+[^>]*?name="([^"]+)"', text):
                if t == 'item':
                    m = re.search(r'<item\s+[^>]*name="%s"[^>]*type="(\w+)"|<item\s+[^>]*type="(\w+)"[^>]*name="%s"' % (re.escape(n), re.escape(n)), text)
                    if not m:
                        continue
                    t = m.group(1) or m.group(2)
                t = {'string-array': 'array', 'integer-array': 'array'}.get(t, t)
                if t != 'declare-styleable':
                    defined.add((t, n.replace('.', '_'), n))
        else:
            defined.add((kind, f.split('.')[0], f.split('.')[0]))
        made_ids.update(re.findall(r'@\+id/(\w+)', text))
for n in made_ids:
    defined.add(('id', n, n))
missing = [x for x in defined if (x[0], x[1]) not in ids]
if missing:
    sys.exit('not in R.java: %s' % sorted(missing))
out = ['<?xml version="1.0" encoding="utf-8"?>', '<resources>']
out += ['    <public type="%s" name="%s" id="0x%08x"/>' % (t, n, ids[(t, k)]) for t, k, n in sorted(defined)]
open(os.path.join(res, 'values/public.xml'), 'w').write('\n'.join(out + ['</resources>', '']))
idl = ['<?xml version="1.0" encoding="utf-8"?>', '<resources>'] + ['    <item type="id" name="%s"/>' % n for n in sorted(made_ids)]
open(os.path.join(res, 'values/ids.xml'), 'w').write('\n'.join(idl + ['</resources>', '']))
