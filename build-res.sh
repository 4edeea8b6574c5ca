#!/usr/bin/env bash
# Makes R (for the app, betdroid_lib and each AAR's package) and the resource package that Robolectric
# loads, with Debian's aapt (v1); gathers the AARs' classes.jar for javac (-extdirs) and surefire.
# Called by the pom in generate-sources, after the AARs are copied into target/aar-files.
set -euo pipefail
cd "$(dirname "$0")"
t=${1:-target}
rm -rf $t/res-staging $t/generated-sources/r $t/aar-jars && mkdir -p $t/aar $t/res-staging $t/generated-sources/r $t/test-config/com/android/tools $t/aar-jars $t/aar-classes
args=() pkgs=com.dalmenia.betdroid_lib
for a in $t/aar-files/*.aar; do
	n=$(basename "$a" .aar) d=$t/aar/$n/
	[ -d "$d" ] || unzip -qo "$a" -d "$d"
	for j in "$d"classes.jar "$d"libs/*.jar; do
		[ -f "$j" ] || continue
		cp "$j" $t/aar-jars/$n-$(basename "$j")
		unzip -qo "$j" -d $t/aar-classes
	done
	[ -f "$d/AndroidManifest.xml" ] && pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
	[ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
	cp -r "$d/res" $t/res-staging/$n
	# aapt v1 knows no <id name="x"/> in values files: write them as <item type="id" .../>.
	find $t/res-staging/$n -path '*/values*' -name '*.xml' -exec sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' {} +
	args+=(-S $t/res-staging/$n)
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
	-A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
	-J $t/generated-sources/r --extra-packages "$pkgs" -F $t/app.ap_
cat > $t/test-config/com/android/tools/test_config.properties <<EOP
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/app.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.dalmenia.cas_wrapper_vbet_gr
EOP
