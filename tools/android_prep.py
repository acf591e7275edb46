#!/usr/bin/env python3
"""The Android part of the Maven build (run by exec-maven-plugin in generate-sources).

1. Unzips each AAR that maven-dependency-plugin copied to target/aars/{main,test}: main AARs' classes go into
   target/classes, test-only AARs' classes into target/aar-test-classes.
2. Runs Debian's aapt2 over every AAR's res and src/main/res (compile, then link, the app's resources overlaying the
   libraries'): com.app.tgtg.R (and BuildConfig), the resource apk and R.txt; then one small R.java per library
   package, with the names of that AAR's R.txt and the values of the app's R.txt. aapt2 keeps the ids that
   res/values/public.xml gives (attributes under type 0x04), which aapt v1 refuses.
3. Writes com/android/tools/test_config.properties, which Robolectric reads to find the manifest and resources.
4. Lays out the files named in build-files.txt under target/listed-src (unless the whole tree is compiled).
usage: android_prep.py BASEDIR SOURCE_DIR
"""
import os, re, shutil, subprocess, sys, zipfile

base, src_dir = sys.argv[1], sys.argv[2]
target = os.path.join(base, "target")
res_main = os.path.join(base, "src", "main", "res")
manifest = os.path.join(base, "src", "main", "AndroidManifest.xml")
assets = os.path.join(base, "src", "main", "assets")
framework = "/usr/share/android-framework-res/framework-res.apk"


def unzip_aars(kind, classes_dir, skip=()):
    """Returns [(package, unzipped dir)] of the AARs of one scope."""
    out = []
    folder = os.path.join(target, "aars", kind)
    for name in sorted(os.listdir(folder)) if os.path.isdir(folder) else []:
        if not name.endswith(".aar") or name in skip:
            continue
        dest = os.path.join(target, "aar", name[:-4])
        stamp = os.path.join(dest, ".done")
        if not os.path.exists(stamp):
            shutil.rmtree(dest, ignore_errors=True)
            with zipfile.ZipFile(os.path.join(folder, name)) as z:
                z.extractall(dest)
            jars = [os.path.join(dest, "classes.jar")]
            libs = os.path.join(dest, "libs")
            if os.path.isdir(libs):
                jars += [os.path.join(libs, j) for j in os.listdir(libs) if j.endswith(".jar")]
            for jar in jars:
                if os.path.exists(jar):
                    with zipfile.ZipFile(jar) as z:
                        for entry in z.namelist():
                            if entry.endswith("module-info.class") or entry.endswith("/"):
                                continue
                            if entry.startswith("META-INF/") and not entry.endswith(".kotlin_module"):
                                continue
                            z.extract(entry, classes_dir)
            open(stamp, "w").close()
        with open(os.path.join(dest, "AndroidManifest.xml"), encoding="utf-8") as f:
            package = re.search(r'package="([^"]+)"', f.read()).group(1)
        out.append((package, dest))
    return out


def read_symbols(path):
    """R.txt -> {(type, name): (java type, value)}, in file order."""
    symbols = {}
    with open(path, encoding="utf-8") as f:
        for line in f:
            parts = line.rstrip("\n").split(" ", 3)
            if len(parts) == 4:
                symbols[(parts[1], parts[2])] = (parts[0], parts[3])
    return symbols


def write_r(package, names, values, r_dir):
    lines = ["package %s;" % package, "", "public final class R {"]
    by_type = {}
    for (kind, name) in names:
        if (kind, name) in values:
            by_type.setdefault(kind, []).append((name,) + values[(kind, name)])
    for kind in sorted(by_type):
        lines.append("  public static final class %s {" % kind)
        for name, jtype, value in by_type[kind]:
            if jtype == "int[]":
                lines.append("    public static final int[] %s = %s;" % (name, value))
            else:
                lines.append("    public static int %s = %s;" % (name, value))
        lines.append("  }")
    lines.append("}")
    folder = os.path.join(r_dir, *package.split("."))
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, "R.java"), "w", encoding="utf-8") as f:
        f.write("\n".join(lines) + "\n")


def aapt(aars):
    r_dir = os.path.join(target, "generated-sources", "r")
    android = os.path.join(target, "android")
    shutil.rmtree(r_dir, ignore_errors=True)
    os.makedirs(r_dir)
    os.makedirs(android, exist_ok=True)
    flat = os.path.join(android, "flat")
    shutil.rmtree(flat, ignore_errors=True)
    os.makedirs(flat)
    compiled = []
    for i, folder in enumerate([folder for _, folder in aars] + [os.path.dirname(res_main)]):
        if os.path.isdir(os.path.join(folder, "res")):
            compiled.append(os.path.join(flat, "%d.zip" % i))
            subprocess.run(["aapt2", "compile", "--dir", os.path.join(folder, "res"), "-o", compiled[-1]], check=True)
    cmd = ["aapt2", "link", "--auto-add-overlay", "--no-version-vectors", "--manifest", manifest, "-I", framework,
           "--java", r_dir, "--output-text-symbols", os.path.join(android, "R.txt"),
           "-o", os.path.join(android, "resources.ap_")]
    for path in compiled:
        cmd += ["-R", path]
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    subprocess.run(cmd, check=True)
    with open(os.path.join(r_dir, "com", "app", "tgtg", "BuildConfig.java"), "w", encoding="utf-8") as f:
        f.write("package com.app.tgtg;\n\npublic final class BuildConfig {\n"
                "  public static final String APPLICATION_ID = \"com.app.tgtg\";\n}\n")
    values = read_symbols(os.path.join(android, "R.txt"))
    for package, folder in aars:
        r_txt = os.path.join(folder, "R.txt")
        if package != "com.app.tgtg" and os.path.exists(r_txt):
            write_r(package, read_symbols(r_txt), values, r_dir)
    config = os.path.join(target, "android-test-config", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w", encoding="utf-8") as f:
        f.write("android_merged_manifest=%s\n" % manifest)
        f.write("android_resource_apk=%s\n" % os.path.join(android, "resources.ap_"))
        f.write("android_custom_package=com.app.tgtg\n")


def lay_out_listed_sources():
    """target/listed-src holds a link to each file that build-files.txt names (paths under src/main/java)."""
    listed = os.path.join(target, "listed-src")
    shutil.rmtree(listed, ignore_errors=True)
    os.makedirs(listed)
    with open(os.path.join(base, "build-files.txt"), encoding="utf-8") as f:
        for line in f:
            rel = line.split("#", 1)[0].strip()
            if not rel:
                continue
            dest = os.path.join(listed, rel)
            if os.path.lexists(dest):
                continue
            os.makedirs(os.path.dirname(dest), exist_ok=True)
            os.symlink(os.path.join(base, "src", "main", "java", rel), dest)


classes = os.path.join(target, "classes")
os.makedirs(classes, exist_ok=True)
aars = unzip_aars("main", classes)
main_names = os.listdir(os.path.join(target, "aars", "main"))
test_aars = unzip_aars("test", os.path.join(target, "aar-test-classes"), main_names)
aapt(aars + test_aars)
if os.path.realpath(src_dir) == os.path.realpath(os.path.join(target, "listed-src")):
    lay_out_listed_sources()
