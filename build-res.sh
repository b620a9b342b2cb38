#!/usr/bin/env bash
# Called by pom.xml: unpacks the AARs that Maven copied to target/aars (their classes go onto the class path
# through target/classes) and has Debian's aapt build R and the resource apk (with the assets) for Robolectric.
set -euo pipefail
cd "$(dirname "$0")"
T=${1:-target}; U=$T/aar; G=$T/generated-sources/r; IDS=$T/ids/values
FW=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f $FW ]; then
  apt-get update -qq && apt-get install -y -qq aapt android-framework-res >/dev/null
fi
rm -rf $G $IDS && mkdir -p $U $G $IDS $T/classes
res=(-S src/main/res -S $T/ids) pkgs=()
for aar in $T/aars/*.aar; do
  d=$U/$(basename "$aar" .aar)
  if [ ! -d "$d" ] || [ "$aar" -nt "$d" ]; then
    rm -rf "$d" && unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d $T/classes
    done
    rm -rf $T/classes/META-INF
    if [ -d "$d/res" ]; then   # what aapt v1 refuses in library resources
      find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]+")\s+format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*" (name="android:[^"]+")#<attr \1#g' {} +
    fi
  fi
  [ -d "$d/res" ] && res+=(-S "$d/res")
  [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
# ids that library layouts use before they declare them
cat $U/*/res/layout*/*.xml 2>/dev/null | grep -oE '@\+?id/[A-Za-z0-9_]+' | sed 's/.*\///' | sort -u |
  awk 'BEGIN{print "<resources>"} {print "  <item type=\"id\" name=\"" $0 "\"/>"} END{print "</resources>"}' > $IDS/ids.xml
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res[@]}" \
  -I $FW -J $G -F $T/resources.ap_ --extra-packages "$extra"
# assets stored uncompressed (the app sizes them through openFd), with the folder entries that listing needs
jar -u -0 -M -f $T/resources.ap_ -C src/main assets
