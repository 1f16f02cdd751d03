#!/usr/bin/env python3
"""Rewrites AAR resources that Debian's aapt (v1) can't read: <id name=..>, <macro>,
a format on an android: attr, android: attrs newer than Debian's framework (lStar), an android: attr named twice in one declare-styleable,
and a layout's @id/x named before its @+id/x."""
import re, sys
for path in sys.argv[1:]:
    s = open(path, encoding='utf-8').read()
    o = s
    s = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', s)
    s = re.sub(r'"@id/', '"@+id/', s) if '/layout' in path else s
    s = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"\s*/>', r'<attr name="\1"/>', s)
    s = re.sub(r'<attr name="android:(lStar)"\s*/>', '', s)
    s = re.sub(r'<macro\b[^>]*>.*?</macro>', '', s, flags=re.S)
    def dedupe(m):
        seen = set()
        def attr(a):
            name = a.group(1)
            if name.startswith('android:') and name in seen:
                return ''
            seen.add(name)
            return a.group(0)
        return re.sub(r'<attr name="([^"]+)"\s*/>', attr, m.group(0))
    s = re.sub(r'<declare-styleable\b.*?</declare-styleable>', dedupe, s, flags=re.S)
    if s != o:
        open(path, 'w', encoding='utf-8').write(s)
