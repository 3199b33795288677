#!/usr/bin/env python3
"""Copies src/main/java to target/src-main, the folder that the build compiles, less the files
that the lists in pending/ hold (with "all" as second argument: every file), and the stand-ins
in stubs/ beside them."""
import glob, os, shutil, sys

target = sys.argv[1]
base = os.path.dirname(target)
pending = set()
if sys.argv[2:] != ["all"]:
    for name in glob.glob(os.path.join(base, "pending", "*.txt")):
        pending.update(l.strip() for l in open(name) if l.strip())
out = os.path.join(target, "src-main")
shutil.rmtree(out, ignore_errors=True)
for root in (os.path.join(base, "src", "main", "java"), os.path.join(base, "stubs")):
    for folder, _, files in os.walk(root):
        for name in files:
            src = os.path.join(folder, name)
            if os.path.relpath(src, base) not in pending and name.endswith((".java", ".kt")):
                dst = os.path.join(out, os.path.relpath(src, root))
                os.makedirs(os.path.dirname(dst), exist_ok=True)
                shutil.copy2(src, dst)
