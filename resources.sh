#!/bin/bash
# Run by Maven (generate-sources) after the AARs are copied to target/aars: unpacks them, builds
# the resources with Debian's aapt (R classes, target/resources.ap_) and puts the AARs' classes in
# target/classes.
set -euo pipefail
cd "$(dirname "$0")"
T=target
rm -rf $T/aar $T/aapt-ids $T/generated-sources/aapt
mkdir -p $T/aar $T/aapt-ids/values $T/generated-sources/aapt $T/classes

for aar in $T/aars/*.aar; do
    unzip -q -o "$aar" -d "$T/aar/$(basename "$aar" .aar)"
done

# aapt1 can't read some newer value syntax.
find $T/aar -path '*/res/values*' -name '*.xml' -exec sed -i -E \
    -e 's/<id name=/<item type="id" name=/g' -e 's#</id>#</item>#g' \
    -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +

# Declares every id first, as aapt1 rejects forward references to ids.
{
    echo '<resources>'
    grep -rhoE '@\+id/[A-Za-z0-9_]+' src/main/res $T/aar/*/res 2>/dev/null | sed 's#@+id/##' | sort -u |
        sed 's#.*#<item type="id" name="&"/>#'
    echo '</resources>'
} > $T/aapt-ids/values/ids.xml

RES=(-S src/main/res)
PACKAGES=()
for dir in $T/aar/*/; do
    [ -d "$dir/res" ] && RES+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        PACKAGES+=("$(grep -oE 'package="[^"]+"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
    for jar in "$dir"classes.jar "$dir"libs/*.jar; do
        [ -s "$jar" ] && unzip -qq -o "$jar" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'META-INF/MANIFEST.MF' -d $T/classes || [ $? -le 1 ]
    done
done
RES+=(-S $T/aapt-ids)

aapt package -f --no-crunch --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${RES[@]}" -A src/main/assets \
    -m -J $T/generated-sources/aapt --extra-packages "$(IFS=:; echo "${PACKAGES[*]}")" \
    -F $T/resources.ap_ --output-text-symbols $T

# The committed R.java stays the app's R.
rm -f $T/generated-sources/aapt/com/belvelin/class11nepali/R.java
