#!/usr/bin/env python3
"""Links the app's resources with those of its AARs through Debian's aapt, as the build's
resource step: writes R.java for the app's package, for each library package and for the
packages that the code imports R from, the resource package that Robolectric loads, and
Robolectric's test_config.properties.

aapt links against Debian's framework-res.apk (API 29), so the libraries' copies here leave out
resource folders and attribute values for later APIs, and keep a styleable's entry for a later
attribute as a local one."""
import io, os, re, shutil, subprocess, sys, zipfile

target, framework = sys.argv[1], sys.argv[2]
base = os.path.dirname(target)
APP_PACKAGE = "com.dalvoza.ink"
# packages whose classes read an R of their own besides the libraries' (com.pspdfkit.R, ...)
CODE_PACKAGES = ["com.pspdfkit", "net.syvodor.snap", "core.ui", "com.dalvoza.onboarding.ui", "com.dalvoza.popover",
                 "com.dalvoza.dh", "com.dalvoza.signing.ui", "com.android.camera", "com.dalvoza.androidsdk",
                 "com.dalvoza.androidsdk.core", "com.dalvoza.androidsdk.offline", "com.dalvoza.androidsdk.pdf",
                 "com.dalvoza.androidsdk.ui", "app.resources2",
                 "app.profile", "app.resources3", "app.resources5", "app.core"]
dump = subprocess.run(["aapt", "dump", "resources", framework], capture_output=True, text=True).stdout
KNOWN = set(re.findall(r"android:attr/(\w+)", dump))


NEWER = set()  # android attributes that styleables name and API 29 lacks


def stand_in(m):
    """A styleable's entry for a newer android attribute becomes a local attribute named
    android_<name>, so the library's R$styleable keeps its field and indices; nothing sets it."""
    if m.group(1) in KNOWN:
        return m.group(0)
    NEWER.add(m.group(1))
    return '<attr name="android_%s"/>' % m.group(1)


def drop_newer_attrs(text):
    """Attributes of the android namespace that API 29 doesn't know, as set or as named."""
    text = re.sub(r'\sandroid:(\w+)="[^"]*"', lambda m: m.group(0) if m.group(1) in KNOWN else "", text)
    text = re.sub(r'<attr [^>]*name="android:(\w+)"[^>]*/>', stand_in, text)
    return re.sub(r'<item name="android:(\w+)"[^>]*>[^<]*</item>',
                  lambda m: m.group(0) if m.group(1) in KNOWN else "", text)


def api_of(folder):
    m = re.search(r"-v(\d+)$", folder)
    return int(m.group(1)) if m else 0


def fix_values(text):
    """aapt 1 takes <item type="id"> for <id>, knows no <macro>, and refuses an attribute named
    twice in one styleable."""
    text = re.sub(r"<id (name=\"[^\"]+\")\s*/>", r'<item type="id" \1/>', text)
    text = re.sub(r"<id (name=\"[^\"]+\")>\s*</id>", r'<item type="id" \1/>', text)
    text = re.sub(r"\s*<macro [^>]*>.*?</macro>", "", text, flags=re.S)
    text = re.sub(r'<attr format="[^"]*" (name="android:)', r"<attr \1", text)
    text = re.sub(r'<dimen (name="[^"]+")>([\d.]+%)</dimen>', r'<item \1 type="dimen" format="fraction">\2</item>', text)

    def dedupe(m):
        seen, out = set(), []
        for line in m.group(0).split("\n"):
            a = re.search(r'<attr [^>]*name="([^"]+)"[^>]*/>', line)
            if a and a.group(1) in seen:
                continue
            if a:
                seen.add(a.group(1))
            out.append(line)
        return "\n".join(out)
    return re.sub(r"<declare-styleable.*?</declare-styleable>", dedupe, text, flags=re.S)


def macros_of(src):
    found = {}
    for folder in os.listdir(src):
        if folder.startswith("values"):
            for name in os.listdir(os.path.join(src, folder)):
                text = open(os.path.join(src, folder, name), encoding="utf-8").read()
                for m in re.finditer(r'<macro name="([^"]+)">(.*?)</macro>', text, re.S):
                    found[m.group(1)] = m.group(2).strip()
    return found


def copy_res(src, dst):
    """The library's res folder, less what API 29's aapt can't read."""
    shutil.rmtree(dst, ignore_errors=True)
    macros = macros_of(src)
    for folder in sorted(os.listdir(src)):
        if api_of(folder) > 29:
            continue
        os.makedirs(os.path.join(dst, folder), exist_ok=True)
        for name in os.listdir(os.path.join(src, folder)):
            s, d = os.path.join(src, folder, name), os.path.join(dst, folder, name)
            if name.endswith(".xml"):
                with open(s, encoding="utf-8") as f:
                    text = f.read()
                text = drop_newer_attrs(text)
                text = re.sub(r"@macro/([\w.]+)", lambda m: macros[m.group(1)], text)
                if folder.startswith("values"):
                    text = fix_values(text)
                else:  # aapt 1 reads an @id only after its @+id
                    text = text.replace('"@id/', '"@+id/')
                with open(d, "w", encoding="utf-8") as f:
                    f.write(text)
            else:
                shutil.copyfile(s, d)


def unpack_aars():
    """Each AAR's res and manifest to target/aar/<name>, its classes to target/classes, where
    both compilers and the tests find them."""
    classes = os.path.join(target, "classes")
    stamp = os.path.join(classes, ".aar-classes")  # gone with target/classes: unpack all again
    fresh = not os.path.exists(stamp)
    os.makedirs(classes, exist_ok=True)
    for aar in sorted(os.listdir(os.path.join(target, "aars"))):
        lib = os.path.join(aar_root, aar[:-4])
        if os.path.isdir(lib) and not fresh:
            continue
        os.makedirs(lib, exist_ok=True)
        with zipfile.ZipFile(os.path.join(target, "aars", aar)) as z:
            z.extractall(lib, [n for n in z.namelist() if n.startswith("res/") or n == "AndroidManifest.xml"])
            jars = [n for n in z.namelist() if n == "classes.jar" or re.match(r"libs/[^/]+\.jar$", n)]
            refs = set()
            for j in jars:
                with zipfile.ZipFile(io.BytesIO(z.read(j))) as inner:
                    names = [n for n in inner.namelist()
                             if (not n.startswith("META-INF/") or n.endswith(".kotlin_module"))
                             and n != "module-info.class"]
                    inner.extractall(classes, names)
                    for n in names:
                        if n.endswith(".class"):
                            refs.update(re.findall(rb"([\w/$]+)/R\$", inner.read(n)))
            # the packages whose R this library's classes read
            with open(os.path.join(lib, "r-packages.txt"), "w") as f:
                f.write("\n".join(sorted(p.decode().replace("/", ".") for p in refs)))
    open(stamp, "w").close()


aar_root = os.path.join(target, "aar")
unpack_aars()
packages, res_dirs = [], []
for lib in sorted(os.listdir(aar_root)):
    for p in open(os.path.join(aar_root, lib, "r-packages.txt")).read().split():
        if p not in packages and p not in (APP_PACKAGE, "android"):
            packages.append(p)
    res = os.path.join(aar_root, lib, "res")
    if os.path.isdir(res) and os.listdir(res):
        dst = os.path.join(target, "aar-res", lib)
        copy_res(res, dst)
        res_dirs.append(dst)
packages += [p for p in CODE_PACKAGES if p not in packages]
compat = os.path.join(target, "aar-res", "0-newer-attrs")
os.makedirs(os.path.join(compat, "values"), exist_ok=True)
with open(os.path.join(compat, "values", "attrs.xml"), "w") as f:
    f.write("<resources>\n%s</resources>\n" % "".join('    <attr name="android_%s"/>\n' % a for a in sorted(NEWER)))
res_dirs.append(compat)

gen = os.path.join(target, "generated-sources", "r")
shutil.rmtree(gen, ignore_errors=True)
os.makedirs(gen)
apk = os.path.join(target, "resources.ap_")
cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
       "-M", os.path.join(base, "src/main/AndroidManifest.xml"),
       "-S", os.path.join(base, "src/main/res")]
for d in res_dirs:
    cmd += ["-S", d]
cmd += ["-A", os.path.join(base, "src/main/assets")]
cmd += ["-I", framework, "-J", gen, "-F", apk]
subprocess.run(cmd, check=True)

# Every other package's R reads the app's numbers: its classes extend the app's R classes.
app_r = os.path.join(gen, *APP_PACKAGE.split("."), "R.java")
text = open(app_r, encoding="utf-8").read().replace("public static final class", "public static class")
open(app_r, "w", encoding="utf-8").write(text)
kinds = re.findall(r"public static class (\w+)", text)
for p in packages:
    path = os.path.join(gen, *p.split("."), "R.java")
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "w", encoding="utf-8") as f:
        f.write("package %s;\n\npublic final class R {\n" % p)
        for k in kinds:
            f.write("    public static final class %s extends %s.R.%s {}\n" % (k, APP_PACKAGE, k))
        f.write("}\n")

props = os.path.join(target, "test-classes", "com", "android", "tools")
os.makedirs(props, exist_ok=True)
with open(os.path.join(props, "test_config.properties"), "w") as f:
    f.write("android_merged_manifest=%s\n" % os.path.join(base, "src/main/AndroidManifest.xml"))
    f.write("android_resource_apk=%s\n" % apk)
    f.write("android_merged_assets=%s\n" % os.path.join(base, "src/main/assets"))
    f.write("android_custom_package=%s\n" % APP_PACKAGE)
