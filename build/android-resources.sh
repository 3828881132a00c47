#!/usr/bin/env bash
# Puts the classes of the AARs that Maven copied to target/aars on the class path (target/classes)
# and makes R and target/resources.ap_ from the app's and the AARs' resources with Debian's aapt.
set -euo pipefail
t=target
rm -rf $t/aar $t/gen
mkdir -p $t/aar $t/gen $t/classes
res=() pkgs=()
# aapt v1 lacks some aapt2-only syntax of newer AARs: write it the old way in the unpacked copies.
aapt1() {
  local v=$1/values/values.xml m
  find "$1" -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
  [ -f "$v" ] || return 0
  m=$(sed -nE 's#.*<macro name="([^"]*)">([^<]*)</macro>.*#s|@macro/\1\\b|\2|g#p' "$v")
  sed -i -E 's#<id name=("[^"]*") ?/>#<item type="id" name=\1/>#g; s#(<attr) format="[^"]*" (name="android:)#\1 \2#g; s#<dimen name=("[^"]*")>([0-9.]+%)</dimen>#<item name=\1 type="dimen">\2</item>#g; /<macro /d' "$v"
  [ -z "$m" ] || grep -rl '@macro/' "$1" | xargs sed -i -e "$m"
}
for a in $t/aars/*.aar; do
  d=$t/aar/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d $t/classes 
  done
  [ -d "$d/res" ] && res+=(-S "$d/res") && aapt1 "$d/res"
  [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" -I $t/framework.jar -J $t/gen -F $t/resources.ap_
javac -nowarn -d $t/classes $(find $t/gen -name R.java)
