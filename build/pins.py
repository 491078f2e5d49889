#!/usr/bin/env python3
"""Usage: pins.py R.java res-dir out-dir. Writes out-dir/values/public.xml, a generated res folder
that aapt reads beside src/main/res: pins each resource that res/ defines to its id in R.java, and
declares each id that a layout or menu makes with @+id, so that aapt gives them the ids that the
code holds."""
import os, re, sys

r_java, res, gen = sys.argv[1], sys.argv[2], sys.argv[3]
ids, kind = {}, None
for line in open(r_java, encoding="utf-8"):
    m = re.search(r"static final class (\w+)", line)
    if m:
        kind = m.group(1)
    m = re.search(r"static final int (\w+) = (\d+);", line)
    if m and kind != "styleable":
        ids[(kind, m.group(1))] = int(m.group(2))

defined, made = set(), set()
for folder in sorted(os.listdir(res)):
    kind_of_folder = folder.split("-")[0]
    for name in sorted(os.listdir(os.path.join(res, folder))):
        path = os.path.join(res, folder, name)
        if kind_of_folder != "values":
            defined.add((kind_of_folder, name.split(".")[0]))
        if not name.endswith(".xml"):
            continue
        text = open(path, encoding="utf-8").read()
        if kind_of_folder == "values":
            for tag, n in re.findall(r'<(string|color|dimen|style|string-array|integer|bool)\s+name="([^"]+)"', text):
                defined.add(({"string-array": "array"}.get(tag, tag), n))
            defined.update(re.findall(r'<item\s+type="(\w+)"\s+name="([^"]+)"', text))
            defined.update(("attr", n) for n in re.findall(r'<attr\s+name="(\w+)"\s+format', text))
        made.update(re.findall(r'@\+id/(\w+)', text))

lines = ['<?xml version="1.0" encoding="utf-8"?>',
         "<!-- Written by build/pins.py at each build: the project's resources at their R.java ids. -->",
         "<resources>"]
for n in sorted(made - {n for k, n in defined if k == "id"}):
    if ("id", n) in ids:
        lines.append('    <item type="id" name="%s"/>' % n)
        defined.add(("id", n))
for kind, n in sorted(defined):
    key = (kind, n.replace(".", "_"))
    if key in ids:
        lines.append('    <public type="%s" name="%s" id="0x%08x"/>' % (kind, n, ids[key]))
lines.append("</resources>")
os.makedirs(os.path.join(gen, "values"), exist_ok=True)
out = os.path.join(gen, "values", "public.xml")
text = "\n".join(lines) + "\n"
open(out, "w", encoding="utf-8").write(text)
