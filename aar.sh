#!/bin/bash
# Unpacks the AARs that Maven copied, puts their classes on the class path and links all resources with aapt.
# R is made for every package whose R the code in src/main/java imports or uses from its own package,
# except those whose R.java is a source file of the project (com.lorrenia.config, com.bribetix.wstechapi).
set -e
t=target; rm -rf $t/aar; mkdir -p $t/aar $t/classes $t/aar-classes $t/generated-sources/r
S=(); P=()
for a in $t/aars/*.aar; do
  d=$t/aar/$(basename $a .aar); mkdir -p $d
  unzip -qo $a -d $d
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $t/aar-classes && unzip -qo $d/classes.jar -d $t/classes
  for j in $d/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $t/aar-classes && unzip -qo "$j" -d $t/classes; done
  [ -d $d/res ] && S+=(-S $d/res)
  P+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1))
done
P+=($(python3 - <<'PY'
import os, re
own = {"com.lorrenia.config", "com.bribetix.wstechapi", "com.lorrenia.quasato"}
found = set()
for root in ("src/main/java", "stubs"):
    for d, _, files in os.walk(root):
        for f in files:
            if not f.endswith((".java", ".kt")): continue
            text = open(os.path.join(d, f), encoding="utf-8", errors="replace").read()
            found.update(re.findall(r"^import\s+([\w.]+)\.R\b", text, re.M))
            m = re.search(r"^package\s+([\w.]+)", text, re.M)
            if m and re.search(r"(?<![\w.])R\.\w+\.\w", text) and not re.search(r"^import\s+[\w.]+\.R\b", text, re.M):
                found.add(m.group(1))
print(" ".join(sorted(found - own)))
PY
))
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -A src/main/assets -S src/main/res "${S[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
  --extra-packages $(IFS=:; echo "${P[*]}") -F $t/resources.ap_
mkdir -p $t/test-classes/com/android/tools
cat > $t/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_merged_assets=$PWD/src/main/assets
P
