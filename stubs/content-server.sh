#!/bin/sh
# Stand-in for the maker's content server, which can't be had here. It serves
# stubs/content on 127.0.0.1:8765, the address that the app's configuration
# (src/main/res/raw/app_config.plist) names: the configuration itself and the
# recipe database (symlinks to the app's own files) and placeholder recipe
# images. Without it the app's updates fail and it goes on with what it
# ships.
cd "$(dirname "$0")/content" && exec python3 -m http.server 8765 --bind 127.0.0.1
