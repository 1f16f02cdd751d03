#!/usr/bin/env python3
"""Writes the classes that the code names for the one generated R (AppIds = R.id,
AppStrings = R.string, LayoutRes = R.layout, ...), each field pointing at R's."""
import os, re, sys
out = sys.argv[1]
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
