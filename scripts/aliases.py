#!/usr/bin/env python3
"""Writes the classes that the code names for the one generated R (AppIds = R.id,
AppStrings = R.string, LayoutRes = R.layout, ...), each field pointing at R's."""
import os, re, sys
out = sys.argv[1]

# Debian's framework (aapt's -I) predates android:lStar (0x01010647), so fixres.py drops it from
# ColorStateListItem; put it back into every generated R (androidx.core reads it at run time).
LSTAR = 0x01010647
for root, _, files in os.walk(out):
    if 'R.java' not in files:
        continue
    path = os.path.join(root, 'R.java')
    src = open(path, encoding='utf-8').read()
    m = re.search(r'(public static final int\[\] ColorStateListItem = \{)(.*?)(\};)', src, re.S)
    if not m or 'ColorStateListItem_android_lStar' in src:
        continue
    vals = [int(v, 16) for v in re.findall(r'0x[0-9a-f]+', m.group(2))]
    pos = sum(1 for v in vals if v < LSTAR)
    vals.insert(pos, LSTAR)
    src = src[:m.start(2)] + '\n            ' + ', '.join('0x%08x' % v for v in vals) + '\n        ' + src[m.end(2):]
    src = re.sub(r'(public static (?:final )?int ColorStateListItem_\w+ = )(\d+);',
                 lambda k: k.group(1) + str(int(k.group(2)) + (int(k.group(2)) >= pos)) + ';', src)
    src = src.replace('public static final int[] ColorStateListItem = {',
                      'public static final int ColorStateListItem_android_lStar = %d;\n        public static final int[] ColorStateListItem = {' % pos, 1)
    open(path, 'w', encoding='utf-8').write(src)
ALIASES = {
    'acr.browser.lightning': {'AppIds': 'id', 'IdRes': 'id', 'AppStrings': 'string', 'AppDrawables': 'drawable',
        'LayoutRes': 'layout', 'AppLayouts': 'layout', 'StyleRes': 'style', 'AppStyles': 'style', 'StyleIds': 'style',
        'ColorRes': 'color', 'AppColors': 'color', 'AttrRes': 'attr', 'AppAttrs': 'attr', 'Consumer': 'attr',
        'DimenRes': 'dimen', 'AppDimens': 'dimen', 'AppStyleables': 'styleable'},
    'app.dialog': {'DimenRes': 'dimen'},
}
r = open(os.path.join(out, 'acr/browser/lightning/R.java'), encoding='utf-8').read()
classes = {}
for m in re.finditer(r'public static final class (\w+) \{(.*?)\n    \}', r, re.S):
    classes[m.group(1)] = re.findall(r'public static (?:final )?(int(?:\[\])?) (\w+)\s*=', m.group(2))
for pkg, names in ALIASES.items():
    d = os.path.join(out, *pkg.split('.'))
    os.makedirs(d, exist_ok=True)
    for name, kind in names.items():
        body = ''.join(f'    public static final {t} {f} = acr.browser.lightning.R.{kind}.{f};\n'
                       for t, f in classes.get(kind, []))
        with open(os.path.join(d, name + '.java'), 'w', encoding='utf-8') as f:
            f.write(f'package {pkg};\n\n/** Generated: R.{kind} under the name the code uses. */\n'
                    f'public final class {name} {{\n{body}}}\n')
