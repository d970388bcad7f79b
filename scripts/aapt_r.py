#!/usr/bin/env python3
"""Resources: Debian's aapt (v1) over src/main/res and the AARs' res -> R classes and resources.ap_.

usage (from the project root, called by the pom in generate-sources): aapt_r.py BUILD_DIR

- Copies each AAR's res (unzipped by the pom into BUILD_DIR/aars/<artifact>/res) to BUILD_DIR/res-libs/,
  with the mechanical fixes aapt v1 and the API-29 framework-res need (see fix_values / fix_xml).
- Runs aapt package over src/main/res plus those copies (--auto-add-overlay), linking against
  /usr/share/android-framework-res/framework-res.apk: BUILD_DIR/resources.ap_ (the package Robolectric
  loads) and BUILD_DIR/gen/R.txt (all symbols). res/values/public.xml keeps the given ids.
- Writes the R classes into BUILD_DIR/app-src: the app's packages get every symbol; each library package
  (an AAR with an R.txt) gets the fields its R.txt lists, as the library classes read them. Framework attrs
  newer than API 29 (android:lStar ...) are dropped from the res copies but put back into the styleable
  arrays (ids from the library's R.txt), so every index stays consistent.
- Writes BUILD_DIR/test-classes/com/android/tools/test_config.properties for Robolectric.
aapt runs only when an input is newer than its outputs.
"""
import os
import re
import shutil
import subprocess
import sys

AAPT = 'aapt'
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
APP_PACKAGE = 'com.sydalix.qoocam'
APP_PACKAGES = ['com.sydalix.camera', 'com.sydalix.mediacore', 'com.sydalix.unicorn', 'com.sydalix.common',
                'com.sydalix.webrtc', 'com.sydalix.xeme', 'com.sydalix.network', 'com.sydalix.rhino',
                'com.sydalix.kd_stitch']
RES = 'src/main/res'
MANIFEST = 'src/main/AndroidManifest.xml'
ASSETS = 'src/main/assets'
# framework names that API 29's framework-res lacks; library copies drop what names them
NEW_FRAMEWORK = re.compile(r'android:(lStar|windowSplashScreen\w*|windowLayoutInDisplayCutoutMode'
                           r'|fontVariationSettings|\w*[Hh]andwriting\w*)\b|@android:color/system_\w+'
                           r'|@android:dimen/system_\w+|@android:style/TextAppearance\.DeviceDefault\.\w+')


def newer(outputs, inputs):
    """True when some output is missing or older than some input file."""
    try:
        oldest = min(os.path.getmtime(o) for o in outputs)
    except OSError:
        return True
    for i in inputs:
        if os.path.isdir(i):
            for root, dirs, files in os.walk(i):
                if os.path.getmtime(root) > oldest:
                    return True
                for f in files:
                    if os.path.getmtime(os.path.join(root, f)) > oldest:
                        return True
        elif os.path.exists(i) and os.path.getmtime(i) > oldest:
            return True
    return False


def libraries(build):
    """[(artifact dir, package, has res, has R.txt symbols)] for every unzipped AAR."""
    out = []
    aars = os.path.join(build, 'aars')
    for d in sorted(os.listdir(aars)) if os.path.isdir(aars) else []:
        man = os.path.join(aars, d, 'AndroidManifest.xml')
        if not os.path.exists(man):
            continue
        pkg = re.search(r'package="([^"]+)"', open(man, encoding='utf-8').read()).group(1)
        res = os.path.join(aars, d, 'res')
        has_res = any(files for _, _, files in os.walk(res))
        rtxt = os.path.join(aars, d, 'R.txt')
        has_r = os.path.exists(rtxt) and os.path.getsize(rtxt) > 0
        out.append((os.path.join(aars, d), pkg, has_res, has_r))
    return out


# ---- library res copies ------------------------------------------------------------------------------

def keep_dir(name):
    """Drop translations (locale qualifiers) and API-30+ folders, which API 29's framework-res can't link."""
    for q in name.split('-')[1:]:
        if re.fullmatch(r'[a-z]{2,3}|r[A-Z]{2}|b\+.*', q):
            return False
        m = re.fullmatch(r'v(\d+)', q)
        if m and int(m.group(1)) > 29:
            return False
    return True


def drop_elements(text, pattern):
    """Remove every <item>/<color>/... element (or self-closing tag) whose text matches pattern."""
    text = re.sub(r'<(\w+)\b[^<>]*?/>', lambda m: '' if pattern.search(m.group(0)) else m.group(0), text)
    return re.sub(r'<(item|color|dimen|style|attr|enum|flag|string)\b[^<>]*>[^<]*</\1>',
                  lambda m: '' if pattern.search(m.group(0)) else m.group(0), text)


def fix_values(text, macros):
    text = re.sub(r'<macro\s+name="[^"]+"\s*>[^<]*</macro>\s*', '', text)
    text = re.sub(r'@macro/(\w+)', lambda m: macros[m.group(1)], text)
    # (a) no format on android: attrs inside a styleable (aapt v1 takes it as a new definition)
    text = re.sub(r'<attr\s+((?:format="[^"]*"\s+)?name="android:[^"]+"(?:\s+format="[^"]*")?)\s*/>',
                  lambda m: '<attr name="%s"/>' % re.search(r'name="([^"]+)"', m.group(1)).group(1), text)
    # (b) <id name="x"/> -> <item type="id" name="x"/>
    text = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id\s+name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', text)
    # (e) <dimen>30%</dimen> -> <item type="dimen">
    text = re.sub(r'<dimen\s+name="([^"]+)"\s*>([^<]*%)</dimen>', r'<item type="dimen" name="\1">\2</item>', text)
    return drop_elements(text, NEW_FRAMEWORK)


def fix_xml(text, macros):
    text = re.sub(r'@macro/(\w+)', lambda m: macros[m.group(1)], text)
    # (d) forward @id/x -> @+id/x
    text = re.sub(r'"@id/', '"@+id/', text)
    # attributes that name framework attrs or values newer than API 29
    return re.sub(r'\s[\w:]+="[^"]*"', lambda m: '' if NEW_FRAMEWORK.search(m.group(0)) else m.group(0), text)


def copy_lib_res(src, dst):
    macros = {}
    for root, _, files in os.walk(src):
        if os.path.basename(root).startswith('values'):
            for f in files:
                for n, v in re.findall(r'<macro\s+name="([^"]+)"\s*>([^<]*)</macro>',
                                       open(os.path.join(root, f), encoding='utf-8').read()):
                    macros[n] = v
    shutil.rmtree(dst, ignore_errors=True)
    for d in sorted(os.listdir(src)):
        if not keep_dir(d):
            continue
        os.makedirs(os.path.join(dst, d), exist_ok=True)
        for f in os.listdir(os.path.join(src, d)):
            s, t = os.path.join(src, d, f), os.path.join(dst, d, f)
            if not f.endswith('.xml'):
                shutil.copyfile(s, t)
                continue
            text = open(s, encoding='utf-8').read()
            text = fix_values(text, macros) if d.startswith('values') else fix_xml(text, macros)
            open(t, 'w', encoding='utf-8').write(text)


# ---- R.txt and R.java ---------------------------------------------------------------------------------

def read_rtxt(path):
    """-> {type: {name: value}}, {styleable: [(index field, attr id)]} in index order. (Some library R.txt
    files hold placeholder arrays; an index beyond its array then gives attr id 0.)"""
    fields, styleables, arrays = {}, {}, {}
    for line in open(path, encoding='utf-8'):
        parts = line.split(None, 3)
        if len(parts) < 4:
            continue
        kind, typ, name, val = parts
        if kind == 'int[]':
            arrays[name] = [int(x, 16) for x in re.findall(r'0x[0-9a-fA-F]+', val)]
            styleables[name] = []
        elif typ == 'styleable':
            owner = max((s for s in arrays if name.startswith(s + '_')), key=len, default=None)
            if owner is not None:
                i = int(val.strip(), 0)
                styleables[owner].append((i, name, arrays[owner][i] if i < len(arrays[owner]) else 0))
        else:
            fields.setdefault(typ, {})[name] = int(val.strip(), 0)
    return fields, {s: [(n, rid) for _, n, rid in sorted(v)] for s, v in styleables.items()}


def merge_styleables(fields, styleables, lib_rtxts):
    """Give every styleable index field a library reads a place in its array, as the library classes read
    them at run time. A framework attr the res copies dropped (android:lStar ...) keeps its id from the
    library's R.txt; an attr of another version of a library that no res here defines gets an id no resource
    has (it never has a value). Each array is then sorted by id, as aapt orders it, and re-indexed."""
    attrs = fields.get('attr', {})
    unknown = {}
    for lib_fields, lib_st in lib_rtxts:
        for s, entries in lib_st.items():
            have = styleables.setdefault(s, [])
            names = {n for n, _ in have}
            for n, rid in entries:
                if n in names:
                    continue
                attr = n[len(s) + 1:]
                if rid >> 24 != 0x01:
                    rid = attrs.get(attr) or unknown.setdefault(attr, 0x7ffe0000 + len(unknown))
                have.append((n, rid))
                names.add(n)
    for s in styleables:
        styleables[s].sort(key=lambda e: (e[1] & 0xffffffff, e[0]))


def r_java(pkg, fields, styleables, only=None):
    out = ['package %s;\n\n/* Written by scripts/aapt_r.py from aapt\'s symbols. */\npublic final class R {' % pkg]
    types = set(fields) | ({'styleable'} if styleables else set())
    for typ in sorted(types):
        body = []
        if typ == 'styleable':
            for s in sorted(styleables):
                if only is not None and ('styleable', s) not in only:
                    continue
                ids = ', '.join('0x%08x' % rid for _, rid in styleables[s])
                body.append('        public static int[] %s = { %s };' % (s, ids))
                for i, (n, _) in enumerate(styleables[s]):
                    if only is None or ('styleable', n) in only:
                        body.append('        public static int %s = %d;' % (n, i))
        else:
            for n, v in sorted(fields[typ].items()):
                if only is None or (typ, n) in only:
                    body.append('        public static int %s = 0x%08x;' % (n, v))
        if body:
            out.append('    public static final class %s {\n        private %s() {}\n%s\n    }' % (typ, typ, '\n'.join(body)))
    out.append('}\n')
    return '\n'.join(out)


def write_if_changed(path, text):
    if os.path.exists(path) and open(path, encoding='utf-8').read() == text:
        return
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'w', encoding='utf-8') as f:
        f.write(text)


def main():
    build = os.path.abspath(sys.argv[1])
    libs = libraries(build)
    gen = os.path.join(build, 'gen')
    apk = os.path.join(build, 'resources.ap_')
    rtxt = os.path.join(gen, 'R.txt')
    app_src = os.path.join(build, 'app-src')

    lib_res = []
    for d, pkg, has_res, _ in libs:
        if not has_res:
            continue
        dst = os.path.join(build, 'res-libs', os.path.basename(d))
        if newer([dst + '.stamp'], [os.path.join(d, 'res'), __file__]):
            copy_lib_res(os.path.join(d, 'res'), dst)
            open(dst + '.stamp', 'w').close()
        lib_res.append(dst)

    if newer([apk, rtxt], [RES, MANIFEST, ASSETS, __file__] + [p + '.stamp' for p in lib_res]):
        os.makedirs(os.path.join(gen, 'java'), exist_ok=True)
        cmd = [AAPT, 'package', '-f', '--auto-add-overlay', '--non-constant-id', '--no-version-vectors',
               '-M', MANIFEST, '-I', FRAMEWORK, '-S', RES]
        for d in lib_res:
            cmd += ['-S', d]
        if os.path.isdir(ASSETS):
            cmd += ['-A', ASSETS]
        # One table serves every package: the R classes of the app's other packages and of the libraries are
        # written below from aapt's symbols (--extra-packages would write the whole 3 MB R.java once per
        # package, 60 times, for the same result).
        cmd += ['--custom-package', APP_PACKAGE, '-J', os.path.join(gen, 'java'), '--output-text-symbols', gen,
                '-F', apk + '.tmp']
        r = subprocess.run(cmd, stdout=subprocess.PIPE, stderr=subprocess.STDOUT, text=True)
        with open(os.path.join(build, 'aapt.log'), 'w', encoding='utf-8') as f:   # mvn -q hides this script's output
            f.write(' '.join(cmd) + '\n' + r.stdout)
        if r.returncode != 0:
            sys.stderr.write(r.stdout)
            sys.exit('aapt failed (exit %d), see %s' % (r.returncode, os.path.join(build, 'aapt.log')))
        os.replace(apk + '.tmp', apk)
        os.utime(rtxt)

    fields, styleables = read_rtxt(rtxt)
    lib_rtxts = {pkg: read_rtxt(os.path.join(d, 'R.txt')) for d, pkg, _, has_r in libs if has_r}
    merge_styleables(fields, styleables, lib_rtxts.values())
    for pkg in [APP_PACKAGE] + APP_PACKAGES:
        write_if_changed(os.path.join(app_src, *pkg.split('.'), 'R.java'), r_java(pkg, fields, styleables))
    for pkg, (lf, ls) in sorted(lib_rtxts.items()):
        if pkg == APP_PACKAGE:
            continue
        only = {(t, n) for t, names in lf.items() for n in names}
        only |= {('styleable', s) for s in ls} | {('styleable', n) for e in ls.values() for n, _ in e}
        lib_fields = {t: dict(v) for t, v in fields.items()}
        missing = [(t, n) for t, n in only if t != 'styleable' and n not in fields.get(t, {})]
        for t, n in missing:   # only defined in folders the copies dropped: a free id, never resolved
            lib_fields.setdefault(t, {})[n] = lf[t][n] | 0x00ff0000
        write_if_changed(os.path.join(app_src, *pkg.split('.'), 'R.java'), r_java(pkg, lib_fields, styleables, only))

    props = os.path.join(build, 'test-classes', 'com', 'android', 'tools', 'test_config.properties')
    write_if_changed(props, 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=%s\n'
                     % (apk, os.path.abspath(MANIFEST), APP_PACKAGE))


if __name__ == '__main__':
    main()
